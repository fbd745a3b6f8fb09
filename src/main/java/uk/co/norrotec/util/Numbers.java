package uk.co.norrotec.util;

import java.math.BigInteger;

/**
 * Miscellaneous routines for reading/writing numbers.
 */
public final class Numbers
{
/**
 * These are long bounds held as BigInteger, so arithmetic on them cannot overflow. For example,
 * UNSIGNED_LONG_RANGE is (2^63) * 2 = 2^64.
 */
static final BigInteger MIN_LONG = BigInteger.valueOf(Long.MIN_VALUE);
static final BigInteger MAX_LONG = BigInteger.valueOf(Long.MAX_VALUE);

/** Result of subtracting smallest from largest long interpreted as
 * an unsigned long. */
public static final BigInteger UNSIGNED_LONG_RANGE =
		MAX_LONG.add(BigInteger.valueOf(1)).multiply
		(BigInteger.valueOf(2));

/**
 * See if the first few values in r match the patterns.
 * Will return true if r is longer than patterns.
 *
 * @param patterns  pattern to match against r
 * @param r  first values to check against patterns
 * @return  true if r matches all the patterns
 */
public static boolean matchesPrefix
	(
	final Pattern[] patterns,
	final Reading[] r
	)
	{
	// A pattern array longer than r can never match. An empty pattern array matches any r.
	if (patterns.length > r.length) return false;
	for (int i = 0; i < patterns.length; i++)
		{
		if (!patterns[i].matches(r[i])) return false;
		}
	return true;
	}

/**
 * See if r1 and r2 have the same type and units.
 * @param r1  template to match
 * @param r2  reading to compare with template
 * @return  true if type and units match
 */
public static boolean equalElements
	(
	final Reading[] r1,
	final Reading[] r2
	)
	{
	// Arrays of different lengths never match. Two empty arrays match.
	if (r1.length != r2.length) return false;
	for (int i = 0; i < r1.length; i++)
		{if (!r1[i].isSameUnit(r2[i])) return false;}
	return true;
	}

/**
 * Return true if multiplying num by 1/den will yield an integral long.
 *
 * @param num  numerator to multiply the result by
 * @param den  denominator to multiply the result by
 * @return  true if the result is integral and fits in a long
 */
static boolean isIntegralRatio
	(
	final double num,
	final double den
	)
	{
	// A zero den makes temp infinite, which fails the range check, so the result is false. For
	// example, den 0.25 gives temp 4.0 (integral), while den 3 gives 0.333… (not integral).
	final double temp = 1 / den;
	if (Math.floor(temp) == temp &&
		Math.floor(num) == num &&
		temp >= Long.MIN_VALUE && temp <= Long.MAX_VALUE &&
		num >= Long.MIN_VALUE && num <= Long.MAX_VALUE)
		return true;
	return false;
	}

/**
 * Convert an array of Reading instances to patterns.
 * @param r  readings to wrap
 * @return  array of patterns, where each wraps corresponding Reading in r
 */
public static Pattern[] wrap(final Reading[] r)
	{
	final Pattern[] rc = new Pattern[r.length];
	for (int i = 0; i < rc.length; i++) rc[i] = new Pattern(r[i]);
	return rc;
	}

/**
 * Convert an array of Reading instances to bytes.
 * It is assumed that the array contains only readings of type UINT8.
 * @param values  array of uint8 Readings
 * @return  byte array
 */
public static byte[] toBytes(final Reading[] values)
	{
	final byte[] data = new byte[values.length];

	for (int i = 0; i < values.length; i++)
	    data[i] = (byte)values[i].getLongValue();
	return data;
	}

/**
 * Convert a byte array to an array of uint8 readings.
 * @param data source bytes
 * @return array of uint8 readings
 */
public static Reading[] fromBytes(final byte[] data)
    {
    final Reading[] values = ValueType.uint8.createArray(data.length);

    try
        {
        for (int i = 0; i < data.length; i++)
            values[i] = ValueType.uint8.fromLong((long)data[i]);
        }
    catch (final ValueException ex) {}
    return values;
    }

/**
 * Describe the kind of number that num and den produce.
 * @param num  numerator
 * @param den  denominator
 * @return  "an integer" if the ratio is integral, else "a number"
 */
static String describeNumber(final double num, final double den)
    {
    if (isIntegralRatio(num, den)) return "an integer";
    return "a number";
    }

/**
 * Describe the kind of number written in the given radix.
 * @param radix  number base
 * @return  article and radix description
 */
static String describeRadix(final int radix)
    {
    // Any radix other than 2, 8, 10 or 16 gets only the bare article "a", with no base
    // description.
    String result = "a";
    switch (radix)
        {
        case 2:
            result = "a binary";
            break;
        case 8:
            result = "an octal";
            break;
        case 10:
            result = "a decimal";
            break;
        case 16:
            result = "a hexadecimal";
            break;
        default:
            break;
        }
    return result;
    }
}
