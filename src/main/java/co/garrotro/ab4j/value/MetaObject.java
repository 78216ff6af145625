/*
 * Holds one non-null object as a value and reports its type from the object itself each time it is
 * asked.
 */
package co.garrotro.ab4j.value;

import co.garrotro.ab4j.type.Type;

public class MetaObject implements Value {
    private final Object value;

    public MetaObject(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Null is not allowed in the context of the MetaJava type system.");
        }
        this.value = value;
    }

    public Object get() {
        return value;
    }

    public Type getType() {
        return Type.from(this.value);
    }
}
