package app.registers;

/**
 * A triplet of two values and a weight.
 */

public final class Triplet {

    /**
     * Constructor.
     *
     * @param source the first value
     * @param register the second value
     * @param weight weight associated to the triplet
     */
    public Triplet(int source, int register, int weight) {
        this.first = source;
        this.second = register;
        this.weight = weight;
    }

    /**
     * Total weight.
     *
     * @param triplets array
     * @return the sum of the weights
     */
    public static int totalWeight(Triplet[] triplets) {
        int n = 0;
        for (Triplet t : triplets)
            n += t.weight;
        return n;
    }

    /**
     * The first value.
     */
    public final int first;

    /**
     * The second value.
     */
    public final int second;

    /**
     * The weight associated to the triplet.
     */
    public final int weight;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (o.getClass() != getClass()) return false;
        Triplet r = (Triplet)o;
        return r.first == first
                && r.second == second
                && r.weight == weight;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "[" + first + "," + second + "," + weight + "]";
    }

}
