package uk.co.norrotec.util;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * The type of a {@code Reading}: a bit, a signed or unsigned integer of 8 to
 * 64 bits, or a floating point number of 32 or 64 bits.
 * <p>
 * Integer types hold a {@code LongValue}, floating point types a
 * {@code DoubleValue}. Unsigned values are held as their positive value,
 * except {@code uint64}, which keeps its bits in the {@code long}.
 */
public enum ValueType {
    /** A coil or discrete input: 0 or 1. */
    int1(1, false, false),
    int8(1, true, false),
    uint8(1, false, false),
    int16(2, true, false),
    uint16(2, false, false),
    int32(4, true, false),
    uint32(4, false, false),
    int64(8, true, false),
    uint64(8, false, false),
    float32(4, true, true),
    float64(8, true, true);
    
    /** The valid reading 0. */
    public final Reading ZERO;
    
    /** The valid reading 1. */
    public final Reading ONE;
    
    /** The invalid reading: no value; matches any value. */
    public final Reading ANY;
    
    /** The pattern that matches every value. */
    public final Pattern any;
    
    private final int size;
    private final boolean signed;
    private final boolean floating;
    
    private ValueType(final int size, final boolean signed,
            final boolean floating) {
        this.size = size;
        this.signed = signed;
        this.floating = floating;
        if (floating) {
            ZERO = new DoubleValue(this, 0);
            ONE = new DoubleValue(this, 1);
            ANY = new DoubleValue(this);
        } else {
            ZERO = new LongValue(this, 0);
            ONE = new LongValue(this, 1);
            ANY = new LongValue(this);
        }
        any = new Pattern(this, new Range[0]);
    }
    
    /**
     * Get the size of a value of this type.
     * @return the size in bytes
     */
    public final int getSize() {
        return size;
    }
    
    /**
     * Get whether values of this type can be negative.
     * @return true for signed integers and floating point numbers
     */
    public final boolean isSigned() {
        return signed;
    }
    
    /**
     * Get whether this is a floating point type.
     * @return true for float32 and float64
     */
    public final boolean isFloat() {
        return floating;
    }
    
    /**
     * Get the unsigned type of the same size.
     * @return the unsigned type for a signed integer type, else this type
     */
    public final ValueType toUnsigned() {
        return signed && !floating ? getAlternate() : this;
    }
    
    /**
     * Get the integer type of the same size with the other signedness.
     * @return the signed or unsigned counterpart, or this type if none
     */
    public final ValueType getAlternate() {
        if (floating || this == int1) {
            return this;
        }
        return signed ? valueOf('u' + name()) : valueOf(name().substring(1));
    }
    
    /**
     * Parse a value of this type.
     * @param text the text; empty text gives the invalid reading {@link #ANY}
     * @param radix the radix of an integer: 2, 8, 10 or 16
     * @return the reading
     * @throws ValueException if the text is not a value of this type
     */
    public final Reading parse(final String text, final int radix)
            throws ValueException {
        final String s = text.trim();
        
        if (s.length() == 0) {
            return ANY;
        }
        
        if (floating) {
            final double value;
            try {
                value = Double.parseDouble(s);
            } catch (final NumberFormatException e) {
                throw new ValueException(s + ": Number required");
            }
            return fromDouble(value);
        }
        
        final BigInteger value;
        try {
            value = new BigInteger(s, radix);
        } catch (final NumberFormatException e) {
            throw new ValueException(s + ": " + describeRange(radix)
                    + " required");
        }
        
        if (value.compareTo(BigInteger.valueOf(getMin())) < 0
                || value.compareTo(getMax()) > 0) {
            throw new ValueException(s + ": " + describeRange(radix)
                    + " required");
        }
        
        return fromRaw(value.longValue());
    }
    
    /**
     * Parse a value formatted by {@link Reading#formatRange}.
     * The text is decimal, whatever range it was formatted for.
     * @param text the text
     * @param min the lower end of the range the text was formatted for
     * @param max the upper end of the range the text was formatted for
     * @return the reading
     * @throws ValueException if the text is not a value of this type
     */
    public final Reading parse(final String text, final double min,
            final double max) throws ValueException {
        return parse(text, 10);
    }
    
    /**
     * Parse a pattern: ranges separated by white space, each "v", "a:b",
     * ":b" or "a:" (an empty end is unbounded). Empty text or "*" gives
     * {@link #any}.
     * @param text the text
     * @param radix the radix of integers
     * @return the pattern
     * @throws ValueException if the text is not a pattern of this type
     */
    public final Pattern parsePattern(final String text, final int radix)
            throws ValueException {
        final String s = text.trim();
        
        if (s.length() == 0 || s.equals("*")) {
            return any;
        }
        
        final String[] items = s.split("\\s+");
        final Range[] ranges = new Range[items.length];
        for (int i = 0; i < items.length; i++) {
            final int colon = items[i].indexOf(':');
            if (colon < 0) {
                final Reading value = parse(items[i], radix);
                ranges[i] = new Range(value);
            } else {
                final Reading min = parse(items[i].substring(0, colon), radix);
                final Reading max = parse(items[i].substring(colon + 1), radix);
                try {
                    ranges[i] = new Range(min, max);
                } catch (final IllegalArgumentException e) {
                    throw new ValueException(items[i] + ": " + e.getMessage());
                }
            }
        }
        return new Pattern(this, ranges);
    }
    
    /**
     * Convert a reading to this type. Between integer types the bits of the
     * value are kept (uint16 65535 is int16 -1).
     * @param reading the reading to convert
     * @return the reading as this type; {@link #ANY} if it is invalid
     * @throws ValueException if the value can't be held by this type
     */
    public final Reading convert(final Reading reading) throws ValueException {
        if (!reading.isValid()) {
            return ANY;
        }
        
        if (reading.getType() == this) {
            return reading;
        }
        
        if (floating || reading.getType().floating) {
            return fromDouble(reading.getNumericValue());
        }
        
        return fromLong(reading.getLongValue());
    }
    
    /**
     * Create a reading from an integer.
     * @param value a value in the range of this type, signed or unsigned
     * @return the reading
     * @throws ValueException if the value is out of range for this type
     */
    public final Reading fromLong(final long value) throws ValueException {
        if (floating) {
            return new DoubleValue(this, value);
        }
        
        if (this == int1) {
            if (value != 0 && value != 1) {
                throw new ValueException(value + ": 0 or 1 required");
            }
        } else if (size < 8) {
            final long limit = 1L << (size * 8);
            if (value < -(limit >> 1) || value >= limit) {
                throw new ValueException(value + ": "
                        + describeRange(10) + " required");
            }
        }
        
        return fromRaw(value);
    }
    
    /**
     * Create a reading from the bits of a value of this type.
     * @param value the bits; only the low bits of the type's size are used
     * @return the reading
     */
    public final Reading fromRaw(final long value) {
        if (this == float32) {
            return new DoubleValue(this, Float.intBitsToFloat((int) value));
        }
        
        if (this == float64) {
            return new DoubleValue(this, Double.longBitsToDouble(value));
        }
        
        if (this == int1) {
            return new LongValue(this, value & 1);
        }
        
        if (size == 8) {
            return new LongValue(this, value);
        }
        
        final int shift = 64 - size * 8;
        return new LongValue(this, signed ? value << shift >> shift
                : value << shift >>> shift);
    }
    
    /**
     * Create a reading from a number.
     * @param value the number
     * @return the reading
     * @throws ValueException if the number is not a value of this type
     */
    public final Reading fromDouble(final double value) throws ValueException {
        if (this == float32) {
            if (Math.abs(value) > Float.MAX_VALUE && !Double.isInfinite(value)) {
                throw new ValueException(value + ": Number out of range");
            }
            return new DoubleValue(this, (float) value);
        }
        
        if (floating) {
            return new DoubleValue(this, value);
        }
        
        if (Math.floor(value) != value || Double.isInfinite(value)) {
            throw new ValueException(value + ": " + describeRange(10)
                    + " required");
        }
        
        final BigInteger integer = new BigDecimal(value).toBigInteger();
        if (integer.compareTo(BigInteger.valueOf(getMin())) < 0
                || integer.compareTo(getMax()) > 0) {
            throw new ValueException(value + ": " + describeRange(10)
                    + " required");
        }
        
        return fromRaw(integer.longValue());
    }
    
    /**
     * Create an array of invalid readings.
     * @param length the length of the array
     * @return an array of {@link #ANY}
     */
    public final Reading[] createArray(final int length) {
        return fill(length, ANY);
    }
    
    /**
     * Create an array of zero readings.
     * @param length the length of the array
     * @return an array of {@link #ZERO}
     */
    public final Reading[] createPlainArray(final int length) {
        return fill(length, ZERO);
    }
    
    /**
     * Create an array of patterns that match every value.
     * @param length the length of the array
     * @return an array of {@link #any}
     */
    public final Pattern[] createPatterns(final int length) {
        final Pattern[] patterns = new Pattern[length];
        for (int i = 0; i < length; i++) {
            patterns[i] = any;
        }
        return patterns;
    }
    
    final String formatLong(final long value, final int radix) {
        if (radix != 2 && radix != 8 && radix != 16) {
            return signed ? Long.toString(value) : Long.toUnsignedString(value);
        }
        
        if (size == 8) {
            return Long.toUnsignedString(value, radix);
        }
        
        final long mask = this == int1 ? 1 : (1L << (size * 8)) - 1;
        return Long.toString(value & mask, radix);
    }
    
    final String formatDouble(final double value) {
        if (this == float32) {
            return Float.toString((float) value);
        }
        return Double.toString(value);
    }
    
    final String formatRange(final long value, final double min,
            final double max) {
        return formatLong(value, 10);
    }
    
    final String formatRange(final double value, final double min,
            final double max) {
        return formatDouble(value);
    }
    
    private Reading[] fill(final int length, final Reading reading) {
        final Reading[] readings = new Reading[length];
        for (int i = 0; i < length; i++) {
            readings[i] = reading;
        }
        return readings;
    }
    
    private long getMin() {
        if (!signed) {
            return 0;
        }
        return size == 8 ? Long.MIN_VALUE : -(1L << (size * 8 - 1));
    }
    
    private BigInteger getMax() {
        if (this == int1) {
            return BigInteger.ONE;
        }
        return BigInteger.ONE.shiftLeft(signed ? size * 8 - 1 : size * 8)
                .subtract(BigInteger.ONE);
    }
    
    private String describeRange(final int radix) {
        final String min = formatLong(getMin(), 10);
        final String max = this == uint64 ? getMax().toString()
                : formatLong(getMax().longValue(), 10);
        return Numbers.describeRadix(radix) + " integer from " + min + " to "
                + max;
    }
}
