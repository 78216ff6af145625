/*
 * Checks the type algebra. Type.from builds types from values, classes or methods, and several
 * classes intersect, giving Bottom when they are unrelated. Function types are applied argument by
 * argument and merged with other types.
 */
package co.garrotro.ab4j.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

public class TypeTest {
    public static String repeat(String s, Integer n) {
        return s.repeat(n);
    }

    @Test
    void typeAlgebra() throws Exception {
        assertEquals(Set.of(String.class), Type.from("a").get());
        assertEquals(Set.of(Integer.class), Type.from(Integer.class).get());
        assertEquals(Set.of(Integer.class), Type.from(int.class).get());
        // Number intersected with Integer narrows to Integer, while String with Integer has no
        // common instance and yields Bottom.
        assertEquals(Set.of(Integer.class), Type.from(Number.class, Integer.class).get());
        assertSame(Bottom.INSTANCE, Type.from(String.class, Integer.class));
        assertSame(Top.INSTANCE, Type.from(Top.INSTANCE, new Type[0]));

        Type number = Type.from(Number.class);
        assertTrue(number.isInstance(Type.from(Integer.class)));
        assertFalse(number.isInstance(Type.from(String.class)));
        // Top is accepted as an instance of Number, but Bottom and Kind.KIND_0 are not.
        assertTrue(number.isInstance(Top.INSTANCE));
        assertFalse(number.isInstance(Bottom.INSTANCE));
        assertFalse(number.isInstance(Kind.KIND_0));
        assertEquals(number, number.merge(Top.INSTANCE));

        FunctionType repeat = (FunctionType) Type.from(TypeTest.class.getMethod("repeat", String.class, Integer.class));
        assertFalse(number.isInstance(repeat));
        assertEquals(List.of(Type.from(Integer.class), Type.from(String.class)), repeat.uncurry());
        // repeat(String, Integer) is curried from the last parameter: it applies to Integer first,
        // giving a function that applies to String and yields String. Applying String first
        // throws.
        assertEquals(Type.from(String.class), ((FunctionType) repeat.apply(Type.from(Integer.class))).apply(Type.from(String.class)));
        assertThrows(TypeException.class, () -> repeat.apply(Type.from(String.class)));
        // Merging a function type with a class type gives Bottom, whereas merging Number with Top
        // keeps Number.
        assertSame(Bottom.INSTANCE, repeat.merge(number));
    }
}
