/*
 * Checks that Value.fromMethod finds a static method by name, using an optional type to choose
 * among overloads, and that Value.fromField binds to a static field.
 */
package co.garrotro.ab4j.value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import co.garrotro.ab4j.type.FunctionType;
import co.garrotro.ab4j.type.Top;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;

import org.junit.jupiter.api.Test;

public class ValueTest {
    public static int counter = 1;

    public static String pick(Integer x) {
        return "integer";
    }

    public static String pick(String s) {
        return "string";
    }

    @Test
    void reflectiveValues() throws Exception {
        // With two pick overloads, the Top-to-String type selects the String one. Without a type
        // the choice throws TypeException, and a type that no overload matches throws
        // NoSuchMethodException.
        Value picked = Value.fromMethod("pick", ValueTest.class, FunctionType.curry(Top.INSTANCE, Type.from(String.class)));
        assertEquals("string", ((MetaFunction) picked).invoke("s"));
        assertThrows(TypeException.class, () -> Value.fromMethod("pick", ValueTest.class));
        assertThrows(NoSuchMethodException.class, () -> Value.fromMethod("missing", ValueTest.class));
        assertThrows(NoSuchMethodException.class, () -> Value.fromMethod("pick", ValueTest.class, Type.from(Integer.class)));

        // The field is read when get is called, so setting counter to 2 afterwards is visible.
        Value live = Value.fromField("counter", ValueTest.class);
        counter = 2;
        assertEquals(2, live.get());
    }
}
