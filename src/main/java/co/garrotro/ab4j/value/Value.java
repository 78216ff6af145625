/*
 * Common view of values as an object plus its type, with factories that pick the representation
 * from reflected members. Methods with parameters become MetaFunction. Parameterless methods and
 * non-final fields become Procedure, so they are re-evaluated on each get. Final fields are read
 * once into a MetaObject. The name-based lookups resolve public members through reflection and
 * then delegate to these factories.
 */
package co.garrotro.ab4j.value;

import co.garrotro.ab4j.type.Top;
import co.garrotro.ab4j.type.Type;
import co.garrotro.ab4j.type.TypeException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

public interface Value {
    Object get();
    
    Type getType();

    public static Value from(Object object) {
        return new MetaObject(object);
    }

    public static Value from(Method method, Object object) {
        if (method.getParameterCount() > 0) {
            try {
                // A TypeException from the constructor is rethrown unchecked, which keeps it out
                // of this factory's signature.
                return new MetaFunction(method, object);
            } catch (TypeException e) {
                throw new RuntimeException(e);
            }
        }
        return new Procedure(method, object);
    }

    public static Value from(Method method) {
        return from(method, null);
    }

    public static Value from(Field field, Object object) throws IllegalArgumentException, IllegalAccessException {
        if (Modifier.isFinal(field.getModifiers())) {
            // A final field is read once here; a null value makes MetaObject throw
            // IllegalArgumentException.
            return new MetaObject(field.get(object));
        } else {
            return new Procedure(field, object);
        }
    }

    public static Value from(Field field) throws IllegalArgumentException, IllegalAccessException {
        return from(field, null);
    }

    public static Value fromField(String field, Object object) throws IllegalAccessException, NoSuchFieldException {
        // getField finds public fields only, including inherited ones.
        return from(object.getClass().getField(field), object);
    }

    public static Value fromField(String field, Class<?> clazz) throws IllegalAccessException, NoSuchFieldException {
        // The field is read with a null receiver, which suits static fields.
        return from(clazz.getField(field));
    }

    public static Value fromMethod(String method, Class<?> clazz, Object object, Type type) throws IllegalArgumentException, NoSuchMethodException, TypeException {
        // A null object stands for a static lookup on the class
        if (object == null || clazz.isInstance(object)) {
            // Candidates are public methods, inherited ones included, that have the given name and
            // whose type the filter accepts; exactly one must remain.
            var methods = Arrays.stream(clazz.getMethods())
                .filter(m -> m.getName().equals(method))
                .filter(m -> type.isInstance(Type.from(m)))
                .toArray(Method[]::new);
            if (methods.length > 1) {
                throw new TypeException("Ambigous instances of " + method);
            } else if (methods.length == 0) {
                throw new NoSuchMethodException(method);
            } else {
                return from(methods[0], object);
            }
        } else {
            throw new IllegalArgumentException("The given object is not a member of the given class.");
        }
    }

    public static Value fromMethod(String method, Class<?> clazz, Type type) throws NoSuchMethodException, TypeException {
        return fromMethod(method, clazz, null, type);
    }

    public static Value fromMethod(String method, Object object, Type type) throws NoSuchMethodException, TypeException {
        // The lookup uses the receiver's runtime class, so object must not be null.
        return fromMethod(method, object.getClass(), object, type);
    }

    public static Value fromMethod(String method, Class<?> clazz) throws NoSuchMethodException, TypeException {
        // Top.INSTANCE serves as the type filter here.
        return fromMethod(method, clazz, Top.INSTANCE);
    }

    public static Value fromMethod(String method, Object object) throws NoSuchMethodException, TypeException {
        return fromMethod(method, object, Top.INSTANCE);
    }
}
