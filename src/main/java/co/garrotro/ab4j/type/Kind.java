/*
 * Kinds ranked by a non-negative integer. The type of each type here is KIND_0, and the type of a
 * kind of rank n is a new kind of rank n+1. Two kinds merge only when their ranks match.
 */
package co.garrotro.ab4j.type;

public class Kind implements Type {
    private final int rank;
    public static final Kind KIND_0 = new Kind();

    Kind(int rank) {
        if (rank < 0) {
            throw new IllegalArgumentException("Kinds cannot have a negative rank.");
        } else {
            this.rank = rank;
        }
    }

    Kind() {
        this(0);
    }

    @Override
    public Object get() {
        return rank;
    }

    @Override
    public Type getType() {
        return new Kind(rank + 1);
    }

    @Override
    public Type merge(Type other) {
        if (other instanceof Top) {
            return this;
        } else if (other instanceof Kind && rank == ((Kind)other).rank) {
            return this;
        } else {
            return Bottom.INSTANCE;
        }
    }
}
