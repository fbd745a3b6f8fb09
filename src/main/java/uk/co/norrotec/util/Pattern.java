package uk.co.norrotec.util;

import java.util.Arrays;

/**
 * A pattern for {@code Reading} values.
 * <p>
 * A pattern consists of a list of {@code Range} objects.
 */
public final class Pattern
implements Typed {
    
    private final ValueType type;
    private final Range[] ranges;
    
    /**
     * Create a {@code Pattern}.
     * @param type the {@code ValueType}
     * @param ranges the ranges for the pattern
     */
    public Pattern(final ValueType type, final Range[] ranges) {
        for (final Range range : ranges) {
            if (range.getType() != type) {
                throw new IllegalArgumentException("Wrong type in pattern: "
                        + type + " " + range.getType());
            }
        }

        this.type = type;
        this.ranges = ranges;
    }
    
    /**
     * Create a {@code Pattern} based on a {@code Reading}.<br>
     * The resulting pattern will consist of a single {@code Range}
     * with the same minimum and maximum values as the reading.
     * @param reading the reading for the pattern
     */
    public Pattern(final Reading reading) {
        this(reading.getType(),
                reading.isValid() ? new Range[]{new Range(reading)}
                : new Range[0]);
    }
    
    /**
     * Get the type of the pattern.
     * @return the type
     */
    @Override
    public final ValueType getType() {
        return type;
    }

    /**
     * Get whether this {@code Pattern} is equal to another.
     * @param obj the object to compare to
     * @return true if this equals the supplied object
     */
    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Pattern)) {
            return false;
        }
        
        final Pattern that = (Pattern) obj;
        if (!Arrays.equals(that.ranges, ranges)) {
            return false; // NOPMD
        }
        return true;
    }
    
    /**
     * Check whether the supplied reading matches the pattern.
     * @param reading the reading to check
     * @return {@code true} if the reading matches, {@code false} otherwise
     */
    public final boolean matches(final Reading reading) {
        if (!(reading instanceof Reading)) {
            return false;
        }
        
        if (!reading.isValid()) {
            return true;
        }
        
        if (ranges.length == 0) {
            return true;
        }

        for (final Range range : ranges) {
            if (range.matches(reading)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get the hash code for this pattern.
     * @return the hash code for this pattern
     */
    @Override
    public final int hashCode() {
        int hash = 0;
        
        for (final Range range : ranges) {
            hash = hash * 23 + range.hashCode();
        }
        
        return hash;
    }

    /**
     * Get the pattern as a string.
     * @param prec the precision to display
     * @return the pattern as a string
     */
    public final String format(final int prec) {
        final StringBuilder sb = new StringBuilder();
        
        for (int i = 0; i < ranges.length; i++) {
            if (i != 0) {
                sb.append(' ');
            }
            sb.append(ranges[i].format(prec));
        }
        
        return sb.toString();
    }

    /**
     * Get the pattern as a string.
     * @return the pattern as a string
     */
    @Override
    public final String toString() {
        return format(10);
    }
}
