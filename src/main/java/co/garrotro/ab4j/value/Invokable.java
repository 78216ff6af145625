/*
 * Single-method contract for calling a value with variable arguments that may fail type checks.
 */
package co.garrotro.ab4j.value;

import co.garrotro.ab4j.type.TypeException;

@FunctionalInterface
public interface Invokable {
    public Object invoke(Object... arguments) throws TypeException;
}
