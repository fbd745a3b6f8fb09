/*
 * Holds one immutable long reading, tagged with a ValueType and a validity flag. An invalid
 * instance stores 0 and formats as an empty string. Equality needs the same type, validity and
 * value. isSameUnit treats a pair containing an invalid side as a match when the types agree.
 * Ordering puts invalid readings after valid ones and otherwise compares whole-number values.
 */
package uk.co.norrotec.util;

/**
 * Immutable value which is a {@code long}.
 */
final class LongValue
implements Reading {
    
    private final ValueType type;
    private final long value;
    private final boolean valid;
    
    LongValue(final ValueType type, final long value,
            final boolean valid) {
        this.type = type;
        this.value = value;
        this.valid = valid;
    }
    
    LongValue(final ValueType type, final long value) {
        this(type, value, true);
    }
    
    /**
     * Create an invalid instance.
     * @param type the type
     */
    LongValue(final ValueType type) {
        this(type, 0, false);
    }
    
    @Override
    public final ValueType getType() {
        return type;
    }
    
    @Override
    public final long getLongValue() {
        return value;
    }
    
    @Override
    public final double getNumericValue() {
        return value;
    }
    
    @Override
    public final boolean isValid() {
        return valid;
    }
    
    @Override
    public final boolean equals(final Object obj) {
        if (!(obj instanceof LongValue)) {
            return false;
        }
        
        final LongValue that = (LongValue) obj;

        if (that.type != type) {
            return false; // NOPMD
        }
        
        if (that.valid != valid) {
            return false; // NOPMD
        }
        
        // Plain == on longs, with no NaN case to handle here.
        return that.value == value; // NOPMD
    }

    @Override
    public final boolean isSameUnit(final Reading reading) {
        if (!(reading instanceof LongValue)) {
            return false;
        }
        
        final LongValue that = (LongValue) reading; // NOPMD

        if (that.type != type) {
            return false; // NOPMD
        }

        // The values only matter when both readings are valid.
        if (valid && that.valid) {
            return that.value == value; // NOPMD
        }
        
        return true;
    }
    
    /**
     * Get the hash code for this instance.
     * @return the hash code
     */
    @Override
    public final int hashCode() {
        // The cast keeps the low 32 bits, so 1L << 32 hashes to 0.
        return (int) value;
    }
    
    @Override
    public final String format(final int prec) {
        if (!valid) {
            return "";
        }
        
        // The precision is passed through to the type's long formatter.
        return type.formatLong(value, prec);
    }

    @Override
    public final String formatRange(final double min, final double max) {
        if (!valid) {
            return "";
        }
        return type.formatRange(value, min, max);
    }

    @Override
    public final String toString() {
        return format(10);
    }
    
    /**
     * @category Comparable
     */
    @Override
    public final int compareTo(final Object obj) {
        final Reading that = (Reading) obj;
        int result = 0;

        // Equal readings skip the checks below and return 0. Because equals needs a LongValue, a
        // DoubleValue argument always reaches the value comparison.
        if (!equals(that)) {
            if (!valid) { // invalid values at end of sequence
                return 1;
            }
        
            if (!that.isValid()) {
                return -1;
            }
            
            // getLongValue truncates the other reading, so comparing LongValue 2 with DoubleValue
            // 2.7 compares 2 with 2 and returns 0.
            final long thatValue = that.getLongValue();
            if (value < thatValue) {
                result = -1;
            } else if (value > thatValue) {
                result = 1;
            }
        }
        return result;
    }
}
