/*
 * Interface in which every type is also a Value, plus static factories that turn objects, methods,
 * fields and classes into types. The class-based factories all lead to the Set form, which keeps
 * only the most specific classes and wraps them in a ValueType. Methods with parameters become
 * curried FunctionTypes.
 */
package co.garrotro.ab4j.type;

import co.garrotro.ab4j.value.Value;

import com.google.common.collect.Sets;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

import org.apache.commons.lang3.ClassUtils;

public interface Type extends Value {
    Type merge(Type other);

    /**
     * By default, a value fits when merging with it does not collapse to Bottom.
     */
    default boolean isInstance(Type value) {
        return (merge(value) != Bottom.INSTANCE);
    }

    default boolean isInstance(Value value) {
        return isInstance(value.getType());
    }

    default boolean isInstance(Object value) {
        return isInstance(Type.from(value));
    }

    /**
     * An object is typed by its runtime class alone.
     */
    static Type from(Object object) {
        return Type.from(new Class<?>[]{object.getClass()});
    }

    static Type from(Method method) {
        if (method.getParameterCount() > 0) {
            return FunctionType.curry(method);
        } else {
            return Type.from(method.getReturnType());
        }
    }

    /**
     * With no arguments there is no function, so this gives returnType itself.
     */
    static Type from(Type returnType, Type ...values) {
        if (values.length > 0) {
            return FunctionType.curry(returnType, values);
        } else {
            return returnType;
        }
    }

    static Type from(Field field) {
        return Type.from(field.getType());
    }

    /**
     * Drops a class whenever another class in the set is its subclass, so {Number, Integer} keeps
     * Integer. Two unrelated classes that are both non-interfaces give Bottom.
     */
    static Type from(Set<Class<?>> types) {
        if (types.size() >= 2) {
            for (Set<Class<?>> pairSet: Sets.combinations(types, 2)) {
                Class<?>[] pair = pairSet.toArray(new Class<?>[0]);
                if (pair[1].isAssignableFrom(pair[0])) {
                    types.remove(pair[1]);
                } else if (pair[0].isAssignableFrom(pair[1])) {
                    types.remove(pair[0]);
                } else if (!pair[0].isInterface() && !pair[1].isInterface()){
                    return Bottom.INSTANCE;
                }
            }
        }
        return new ValueType(types);
    }

    /**
     * Reflection hands back boxed values, so a primitive class is typed as its wrapper.
     */
    static Type from(Class<?> type) {
        return Type.from(new Class<?>[]{ClassUtils.primitiveToWrapper(type)});
    }

    static Type from(Class<?> ...types) {
        return Type.from(Sets.newHashSet(types));
    }

    /**
     * Gives the type of a type: KIND_0 for most types, and the next rank for a Kind.
     */
    static Type from(Type type) {
        return type.getType();
    }

    /**
     * With nothing to go on, the result is Top.
     */
    static Type from() {
        return Top.INSTANCE;
    }
}
