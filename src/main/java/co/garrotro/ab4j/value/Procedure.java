/*
 * Represents a value that a supplier computes afresh on each get. The supplier comes from a
 * lambda, a parameterless reflected method, or a reflected field read. The type is fixed at
 * construction, while the produced object is never cached.
 */
package co.garrotro.ab4j.value;

import co.garrotro.ab4j.type.Type;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Supplier;

public class Procedure implements Value {
    private final Type type;
    private final Supplier<?> procedure;

    public Procedure(Type type, Supplier<?> procedure) {
        this.type = type;
        this.procedure = procedure;
    }

    public Procedure(Method method, Object object) {
        // Only parameterless methods qualify, since get supplies no arguments.
        if (method.getParameterCount() > 0) {
            throw new IllegalArgumentException("A procedure cannot take arguments.");
        } else {
            this.type = Type.from(method);
            this.procedure = () -> {
                try {
                    // Reflective failures, including exceptions thrown by the method itself,
                    // surface from get as an unchecked RuntimeException.
                    return method.invoke(object);
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            };
        }
    }

    public Procedure(Method method) {
        this(method, null);
    }

    public Procedure(Field field, Object object) {   
        this.type = Type.from(field);
        this.procedure = () -> {
            try {
                // The field is read on every get, so later changes to it are seen.
                return field.get(object);
            } catch (IllegalArgumentException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        };
    }

    public Procedure(Field field) {
        this(field, null);
    }

    @Override
    public Object get() {
        return procedure.get();
    }

    @Override
    public Type getType() {
        return type;
    }
}
