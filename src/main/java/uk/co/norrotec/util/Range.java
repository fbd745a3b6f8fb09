package uk.co.norrotec.util;

/**
 * A range of allowed values for a {@link Reading}.
 */
public final class Range {
    
    private final Reading min;
    private final Reading max;
    
    /**
     * Create a {@code Range}.
     * @param min the minimum value
     * @param max the maximum value
     */
    public Range(final Reading min, final Reading max) {
        if (min.getType() != max.getType()) {
            throw new IllegalArgumentException(
                    "min and max have different types");
        }
        
        if (min.isValid() && max.isValid() && min.compareTo(max) > 0) {
            throw new IllegalArgumentException("min is greater than max");
        }
        
        this.min = min;
        this.max = max;
    }
    
    /**
     * Create a {@code Range} with the same value for minimum and maximum.
     * @param reading the value for minimum and maximum
     */
    public Range(final Reading reading) {
        this(reading, reading);
    }
    
    /**
     * Get the type of this range.
     * @return the type
     */
    public final ValueType getType() {
        return min.getType();
    }
    
    /**
     * Get whether this {@code Range} is equal to another
     * @param obj the object to compare to
     * @return {@code true} if this range has the same range as the argument;
     * {@code false} otherwise
     * @see Object#equals(Object)
     */
    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof Range)) {
            return false;
        }
        
        final Range that = (Range) obj;
        if (that.min.equals(min) && that.max.equals(max)) {
            return true; // NOPMD
        }
        return false;
    }
    
    /**
     * Check whether the supplied reading lies within the range.
     * @param reading the reading to check
     * @return {@code true} if the reading matches, {@code false} otherwise
     */
    public final boolean matches(final Reading reading) {
        if (!reading.isValid()) {
            return true;
        }
        
        if (min.isValid() && min.compareTo(reading) > 0) {
            return false;
        }
        
        if (max.isValid() && max.compareTo(reading) < 0) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Get the hash code for this range.
     * @return the hash code for this range
     */
    @Override
    public final int hashCode() {
        return min.hashCode() * max.hashCode();
    }
    
    /**
     * Format the value as a string.
     * @param prec the precision of the resulting string
     * @return the value as a string
     */
    public final String format(final int prec) {
        if (!min.isValid() && !max.isValid()) {
            return "";
        }
        if (min.isValid() && min.equals(max)) {
            return min.format(prec);
        }
        return min.format(prec) + ':' + max.format(prec);
    }
    
    /**
     * Get a string representation of this object.
     * @return a string representation of this object
     */
    @Override
    public final String toString() {
        return format(10);
    }

}
