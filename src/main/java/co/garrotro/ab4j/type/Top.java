/*
 * The universal type: it accepts every type and object, and merging it with another type gives
 * that other type, so it is the unconstrained default.
 */
package co.garrotro.ab4j.type;

public class Top implements Type {
    public static final Top INSTANCE = new Top();

    private Top() {}

    @Override
    public Type merge(Type other) {
        return other;
    }

    @Override
    public boolean isInstance(Type value) {
        return true;
    }

    @Override
    public boolean isInstance(Object value) {
        return true;
    }

    @Override
    public Object get() {
        return null;
    }

    @Override
    public Type getType() {
        return Kind.KIND_0;
    }
}
