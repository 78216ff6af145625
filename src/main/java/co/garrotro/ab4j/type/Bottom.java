/*
 * The empty type: merge returns it for any input, no object is an instance of it, and only Bottom
 * itself counts as an instance of it.
 */
package co.garrotro.ab4j.type;

public class Bottom implements Type {
    public static final Bottom INSTANCE = new Bottom();

    private Bottom() {}

    @Override
    public Type merge(Type other) {
        return INSTANCE;
    }

    @Override
    public boolean isInstance(Type value) {
        return value == INSTANCE;
    }

    @Override
    public boolean isInstance(Object value) {
        return false;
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
