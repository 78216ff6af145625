/*
 * Checks that MetaFunction wraps reflected static methods or lambdas together with a FunctionType.
 * It checks argument and result types when called, and partial application through apply starts
 * from the last parameter.
 */
package co.garrotro.ab4j.value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import co.garrotro.ab4j.type.FunctionType;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;

import org.junit.jupiter.api.Test;

public class MetaFunctionTest {
    public static Integer twice(Integer x) {
        return 2 * x;
    }

    public static String repeat(String s, Integer n) {
        return s.repeat(n);
    }

    @Test
    void typedFunctions() throws Exception {
        MetaFunction twice = new MetaFunction(MetaFunctionTest.class.getMethod("twice", Integer.class));
        assertEquals(42, twice.invoke(21));
        assertThrows(TypeException.class, () -> twice.invoke("21"));
        assertEquals(8, twice.apply(Value.from(4)).get());

        MetaFunction repeat = new MetaFunction(MetaFunctionTest.class.getMethod("repeat", String.class, Integer.class));
        assertEquals("abab", repeat.invoke("ab", 2));
        assertThrows(TypeException.class, () -> repeat.invoke(2, "ab"));
        assertThrows(TypeException.class, () -> repeat.apply(Value.from("x")));
        // Applying 3 fixes the Integer parameter n, leaving a function of the String s, so "x"
        // gives "xxx". Applying a String first throws because n is taken first.
        MetaFunction thrice = (MetaFunction) repeat.apply(Value.from(3));
        assertEquals("xxx", thrice.apply(Value.from("x")).get());
        assertEquals("zzz", thrice.invoke("z"));

        // curry takes the result type first and then the parameter type: here an Integer result
        // from a String argument.
        MetaFunction length = MetaFunction.from(FunctionType.curry(Type.from(Integer.class), Type.from(String.class)), (String s) -> s.length());
        assertEquals(3, length.invoke("abc"));
    }

    @Test
    void wrongResultTypeIsCaught() {
        // The lambda returns a String while its declared result is Integer, and the mismatch
        // surfaces as a TypeException on invoke.
        MetaFunction lying = MetaFunction.from(FunctionType.curry(Type.from(Integer.class), Type.from(Integer.class)), (Integer x) -> "no");
        assertThrows(TypeException.class, () -> lying.invoke(1));
    }
}
