/*
 * Curried function type in which each instance holds one argument type and a result that may
 * itself be a FunctionType, so n parameters become n nested instances. curry builds the nesting
 * from given types or a reflected method signature, and uncurry flattens it back into a list.
 * merge narrows argument and result pairwise and returns Bottom when either part fails.
 */
package co.garrotro.ab4j.type;

import co.garrotro.ab4j.value.Value;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunctionType implements Type {
    private Type argument;
    private Type result;

    /**
     * Both parts are Top, so any argument and any result fit.
     */
    public FunctionType() {
        this.argument = Top.INSTANCE;
        this.result = Top.INSTANCE;
    }

    public FunctionType(Type result, Type argument) {
        this.argument = argument;
        this.result = result;
    }

    /**
     * Folds the arguments left to right, each wrapping the previous result, so the last argument
     * ends up outermost: curry(R, A, B) takes B and returns a function that takes A and returns R.
     * Zero arguments are refused because the reduction would then return result itself, which need
     * not be a FunctionType for the cast.
     */
    public static FunctionType curry(Type result, Type ...arguments) {
        if (arguments.length == 0) {
            throw new IllegalArgumentException("A function cannot have 0 arguments.");
        }
        return (FunctionType) Arrays.stream(arguments)
            .reduce(result, FunctionType::new);
    }

    public static FunctionType curry(Method method) {
        return curry(
            Type.from(method.getReturnType()),
            Arrays.stream(method.getParameterTypes())
                .map(Type::from)
                .toArray(Type[]::new)
        );
    }

    public Type apply(Type value) throws TypeException {
        if (!(argument.isInstance(value))) {
            throw new TypeException(value + " is not an instance of " + argument);
        }
        return result;
    }

    public Type apply(Value value) throws TypeException {
        return apply(value.getType());
    }

    public Type getResult() {
        return result;
    }

    public Type getArgument() {
        return argument;
    }

    /**
     * Lists argument types from the outermost inward, the reverse of the order given to curry:
     * curry(R, A, B).uncurry() is [B, A]. The final result type is not included.
     */
    public List<Type> uncurry() {
        List<Type> types = new ArrayList<>();
        types.add(argument);
        if (result instanceof FunctionType) {
            types.addAll(((FunctionType)result).uncurry());
        }
        return types;
    }

    @Override
    public Type merge(Type other) {
        if (other instanceof Top) {
            return this;
        } else if (other instanceof FunctionType) {
            FunctionType otherFunction = (FunctionType)other;
            FunctionType newType = new FunctionType(
                result.merge(otherFunction.result),
                argument.merge(otherFunction.argument)
            );

            // If either the argument or the result cannot be merged, the whole function type
            // cannot be merged either.
            if (newType.result == Bottom.INSTANCE || newType.argument == Bottom.INSTANCE) {
                return Bottom.INSTANCE;
            } else {
                return newType;
            }
        } else {
            return Bottom.INSTANCE;
        }
    }

    @Override
    public boolean isInstance(Type value) {
        if (!(value instanceof FunctionType)) {
            // Bottom counts as an instance of any function type; every other non-function type
            // does not.
            return value == Bottom.INSTANCE;
        }

        FunctionType otherFunction = (FunctionType)value;
        return this.argument.isInstance(otherFunction.argument) && this.result.isInstance(otherFunction.result);
    }

    @Override
    public boolean isInstance(Object value) {
        if (!(value instanceof Method)) {
            return value == Bottom.INSTANCE;
        }

        return this.isInstance(curry((Method)value));
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public Type getType() {
        return Kind.KIND_0;
    }

}
