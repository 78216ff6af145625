/*
 * Exercises the Reactions graph in three ways: defining named values, procedures and functions by
 * hand with their dependency names; registering an object whose @Reactive fields and methods
 * become nodes; and checking definitions against the types their dependencies provide. Values read
 * through getValue reflect inputs as of the last update call, so each scenario alternates
 * mutation, update and reads.
 */
package co.garrotro.ab4j.react;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import co.garrotro.ab4j.type.FunctionType;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;
import co.garrotro.ab4j.value.MetaFunction;
import co.garrotro.ab4j.value.Procedure;
import co.garrotro.ab4j.value.Value;

import java.util.Set;

import org.junit.jupiter.api.Test;

public class ReactionsTest {
    /**
     * Fields become named nodes, including final and private ones. A method becomes a derived node
     * named after the method unless name is given, and its arguments are taken positionally from
     * depends.
     */
    static class Sheet {
        @Reactive int x = 1;
        @Reactive final int base = 10;
        @Reactive private String word = "hi";

        @Reactive(depends = {"x", "base"})
        int sum(int x, int base) {
            return x + base;
        }

        /**
         * Parameter names need not match the dependency names: word feeds w and x feeds n. So "hi"
         * is repeated once at first, and "yo" five times after x becomes 5.
         */
        @Reactive(depends = {"word", "x"})
        public String repeated(String w, Integer n) {
            return w.repeat(n);
        }

        @Reactive(name = "label", depends = {"sum"})
        String describe(Integer s) {
            return "sum=" + s;
        }
    }

    public static String repeat(String s, Integer n) {
        return s.repeat(n);
    }

    private static MetaFunction twice() {
        return MetaFunction.from(FunctionType.curry(Type.from(Integer.class), Type.from(Integer.class)), (Integer x) -> 2 * x);
    }

    @Test
    void reactiveGraph() throws Exception {
        Reactions reactions = new Reactions();
        // A one-element array lets the procedure lambda read a value that the test changes later.
        int[] holder = {7};
        reactions.define("a", Value.from(2));
        reactions.define("b", Value.from(3));
        reactions.define("live", new Procedure(Type.from(Integer.class), () -> holder[0]));
        reactions.define("twice", twice(), "live");
        int[] calls = {0};
        // Counts how often the function body runs. Two updates give two calls, so it runs on each
        // update even though live did not change between the last two.
        reactions.define("calls", MetaFunction.from(FunctionType.curry(Type.from(Integer.class), Type.from(Integer.class)), (Integer x) -> ++calls[0]), "live");
        // Before the first update, reading the derived node twice throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> reactions.getValue("twice"));

        reactions.update();
        assertEquals(2, reactions.getValue("a").get());
        assertEquals(3, reactions.getValue("b").get());
        // live reads holder, which is 7, so twice gives 7*2=14.
        assertEquals(14, reactions.getValue("twice").get());

        holder[0] = 20;
        assertEquals(14, reactions.getValue("twice").get());
        reactions.update();
        assertEquals(40, reactions.getValue("twice").get());
        reactions.update();
        assertEquals(2, calls[0]);
    }

    @Test
    void registerAnnotatedObject() throws Exception {
        Reactions reactions = new Reactions();
        Sheet sheet = new Sheet();
        reactions.register(sheet);
        reactions.update();
        assertEquals(11, reactions.getValue("sum").get());
        assertEquals("sum=11", reactions.getValue("label").get());
        assertEquals("hi", reactions.getValue("repeated").get());

        sheet.x = 5;
        sheet.word = "yo";
        reactions.update();
        assertEquals("sum=15", reactions.getValue("label").get());
        assertEquals("yoyoyoyoyo", reactions.getValue("repeated").get());
        assertEquals(10, reactions.getValue("base").get());
        // Registering the same object again throws IllegalStateException, the same error that a
        // repeated define of a name gives below.
        assertThrows(IllegalStateException.class, () -> reactions.register(sheet));
    }

    @Test
    void definitionsAreTypeChecked() throws Exception {
        Reactions reactions = new Reactions();
        // text can be defined before w and n exist, and its result type, String, is known from the
        // method signature.
        reactions.define("text", new MetaFunction(ReactionsTest.class.getMethod("repeat", String.class, Integer.class)), "w", "n");
        assertEquals(Set.of(String.class), reactions.getType("text").get());
        // Dependencies defined later are checked against the parameter types text needs: 7 is not
        // a String, and n must be an Integer.
        assertThrows(TypeException.class, () -> reactions.define("w", Value.from(7)));
        reactions.define("w", Value.from("ok"));
        assertThrows(TypeException.class, () -> reactions.define("n", Value.from("3")));
        reactions.define("n", Value.from(2));
        // twice needs an Integer but text yields a String, so the dependency is rejected at define
        // time.
        assertThrows(TypeException.class, () -> reactions.define("doubled", twice(), "text"));
        assertThrows(IllegalStateException.class, () -> reactions.define("w", Value.from("again")));
    }
}
