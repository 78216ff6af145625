/*
 * Wraps a callable together with its curried function type, and checks the argument and result
 * types on every call. Instances come from a lambda, a one-argument Function, or a reflected
 * method bound to a receiver. apply binds one argument at a time and yields a narrower
 * MetaFunction until the remaining type is no longer a function, and then the call runs.
 */
package co.garrotro.ab4j.value;

import co.garrotro.ab4j.type.FunctionType;
import co.garrotro.ab4j.type.Top;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;

import org.apache.commons.lang3.ArrayUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.Function;

public class MetaFunction implements Value, Invokable {
    private final Invokable invokable;
    private final FunctionType type;

    public MetaFunction(FunctionType type, Invokable invokable) {
        this.type = type;
        this.invokable = invokable;
    }

    /**
     * Only the first argument is passed on; any further ones are ignored.
     */
    public static <T> MetaFunction from(FunctionType type, Function<T, ?> function) {
        return new MetaFunction(type, (x) -> function.apply((T) x[0]));
    }

    /**
     * Reflective failures are rethrown unchecked, so callers of invoke see a RuntimeException
     * rather than a TypeException; a null object suits static methods only.
     */
    public MetaFunction(Method method, Object object) throws TypeException {
        this.type = FunctionType.curry(method);
        if (this.type instanceof FunctionType) {
            invokable = new Invokable() {
                @Override
                public Object invoke(Object... args) {
                    try {
                        return method.invoke(object, args);
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        throw new RuntimeException(e);
                    }
                }
                
            };
        } else {
            throw new TypeException("Method given is a procedure, not a function.");
        }
    }

    public MetaFunction(Method method) throws TypeException {
        this(method, null);
    }
    
    @Override
    public Object invoke(Object... arguments) throws TypeException {
        // Builds a curried type from each argument's runtime type; a null argument fails here,
        // because MetaObject rejects null.
        FunctionType argumentTypes = FunctionType.curry(
            Top.INSTANCE,
            Arrays.stream(arguments).map(MetaObject::new).map(MetaObject::getType).toArray(Type[]::new)
        );
        if (type.isInstance(argumentTypes)) {
            var value = invokable.invoke(arguments);
            // The result is checked too, against the type left after one result per argument, so a
            // wrong return type surfaces here rather than later.
            Type result = type;
            // With two arguments, two getResult steps are taken from the full type, leaving the
            // type expected after those two applications.
            for (int i = 0; i < arguments.length; i++) {
                result = ((FunctionType) result).getResult();
            }
            if (result.isInstance(value)) {
                return value;
            } else {
                throw new TypeException(value + " is not an instance of " + result);
            }
        } else {
            throw new TypeException(argumentTypes + " does not match " + type);
        }
    }

    public Value apply(Value value) throws TypeException {
        var type = this.type.apply(value);
        // No function type remains, so this value completes the call; the result is wrapped and
        // must not be null.
        if (!(type instanceof FunctionType)) {
            return new MetaObject(invoke(value.get()));
        } else {
            // The bound value is the outermost argument, the last parameter, so later arguments
            // come before it, e.g. binding c then calling with (a, b) invokes with (a, b, c).
            return new MetaFunction((FunctionType) type, (arguments) -> invoke(ArrayUtils.add(arguments, value.get())));
        }
    }

    @Override
    public Invokable get() {
        return this;
    }

    @Override
    public Type getType() {
        return this.type;
    }
    
}
