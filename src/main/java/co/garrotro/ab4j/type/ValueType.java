/*
 * Type given by a set of classes, all of which a value must belong to at once. Merging intersects
 * the class sets, and the instance checks compare classes by assignability.
 */
package co.garrotro.ab4j.type;

import com.google.common.collect.Sets;

import java.util.Set;

public class ValueType implements Type {
    private final Set<Class<?>> types;

    public ValueType() {
        this.types = Sets.newHashSet();
    }

    ValueType(Set<Class<?>> types) {
        this.types = types;
    }

    @Override
    public Type merge(Type other) {
        if (other instanceof Top) {
            return this;
        } else if (!(other instanceof ValueType)) {
            // A value type only merges with other value types
            return Bottom.INSTANCE;
        }

        // Keeps only the classes named in both sets, so merging {Integer} with {Number} gives an
        // empty set rather than Bottom.
        return new ValueType(Sets.intersection(this.types, ((ValueType)other).types));
    }

    /**
     * Values of the other type fit when every class here is assignable from one of its classes.
     */
    @Override
    public boolean isInstance(Type other) {
        if (other instanceof Top) {
            return true;
        } else if (!(other instanceof ValueType)) {
            return false;
        }
        return types.stream().allMatch(t -> ((ValueType)other).types.stream().anyMatch(t::isAssignableFrom));
    }

    @Override
    public boolean isInstance(Object value) {
        // An object fits when it is an instance of every class in the set, so with an empty set
        // any object fits.
        return types.stream().allMatch(t -> t.isInstance(value));
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ValueType)) {
            return false;
        }

        // Two value types are equal when both hold the same classes, whatever their order.
        return (Sets.symmetricDifference(types, ((ValueType)other).types).isEmpty());
    }

    @Override
    public Object get() {
        return types;
    }

    @Override
    public Type getType() {
        return Kind.KIND_0;
    }
}
