/*
 * Holds one immutable double reading, tagged with a ValueType and a validity flag. An invalid
 * instance stores 0 and formats as an empty string. Equality needs the same type, the same
 * validity and the same value, with NaN counted as equal to NaN. isSameUnit also matches on type,
 * but treats any pair where either side is invalid as a match. Formatting is handed to the
 * ValueType.
 */
package uk.co.norrotec.util;

/**
 * Immutable value which is a {@code double}.
 */
final class DoubleValue
implements Reading {
    
    private final ValueType type;
    private final double value;
    private final boolean valid;

    DoubleValue(final ValueType type, final double value,
            final boolean valid) {
        this.type = type;
        this.value = value;
        this.valid = valid;
    }
    
    DoubleValue(final ValueType type, final double value) {
        this(type, value, true);
    }
    
    /**
     * Create an invalid instance.
     */
    DoubleValue(final ValueType type) {
        this(type, 0, false);
    }

    @Override
    public final ValueType getType() {
        return type;
    }
    
    @Override
    public final long getLongValue() {
        long longValue = 0;
        
        // NaN and values beyond the long range give 0, so 1e20 returns 0. In-range values are
        // truncated toward zero, so -2.7 gives -2.
        if (value >= Long.MIN_VALUE && value <= Long.MAX_VALUE // NOPMD
                && !Double.isNaN(value)) {
            longValue = (long) value;
        }
        
        return longValue;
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
        if (!(obj instanceof DoubleValue)) {
            return false;
        }
        
        final DoubleValue that = (DoubleValue) obj;

        if (that.type != type) {
            return false; // NOPMD
        }
        
        if (that.valid != valid) {
            return false; // NOPMD
        }
        
        // Under == NaN never equals itself, so this branch lets two NaN readings compare equal.
        if (Double.isNaN(value)) {
            return Double.isNaN(that.value);
        }
        
        return that.value == value; // NOPMD
    }

    @Override
    public final boolean isSameUnit(final Reading reading) {
        if (!(reading instanceof DoubleValue)) {
            return false;
        }
        
        final DoubleValue that = (DoubleValue) reading;

        if (that.type != type) {
            return false; // NOPMD
        }

        // Values are only compared when both readings are valid; if either is invalid, a matching
        // type is enough.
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
        // Truncation gives 1.2 and 1.9 the same hash of 1. Equal values always truncate alike, so
        // the hash stays consistent with equals.
        return (int) value;
    }
    
    @Override
    public final String format(final int prec) {
        if (!valid) {
            return "";
        }
        
        return type.formatDouble(value);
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

    @Override
    public final int compareTo(final Object obj) {
        final Reading that = (Reading) obj;
        // Any argument that is not a Reading throws ClassCastException. Type and validity are
        // ignored here, and Double.compare puts NaN above every other value.
        return Double.compare(value, that.getNumericValue());
    }
}
