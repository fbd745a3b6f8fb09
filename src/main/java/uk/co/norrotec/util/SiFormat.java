package uk.co.norrotec.util;

/**
 * Routines for generating descriptive numbers with SI prefixes.
 */
public final class SiFormat
{
/** SI prefixes for numbers larger than 1. */
private static final String[] POSITIVE_PREFIXES = {"k", "M", "G", "T", "P", "E"};

/** SI prefixes for numbers smaller than 1. */
private static final String[] NEGATIVE_PREFIXES =
		{"m", "\u00b5", "n", "p", "f", "a"};

/**
 * Routine for generating descriptive numbers with SI prefixes.
 *
 * @param value number to format
 * @param precision number of digits to show
 * @return formatted number
 */
private static String formatScaled(double value, int precision)
	{
	String result = "";
	if (value < 0)
		{
		result += "-";
		value = -value;
		}

	final String fmt = "%.2e";
	final String valStr = String.format(fmt, value);
	if (valStr.length() < 8)
		{
		// Not in the form assumed
		return valStr;
		}

	final String exp = valStr.substring(4);
	// Remove decimal point and mark where it was.
	String number = valStr.substring(0, 1) + valStr.substring(2, 4);

	assert number.length() == 3 : number;
	int expInt;

	if (exp.charAt(0) != 'e' ||
			(exp.charAt(1) != '+' && exp.charAt(1) != '-'))
			{
			// It's not in the form assumed.
			return valStr;
			}

	expInt = Integer.parseInt(exp.substring(2));
	if (exp.charAt(1) == '-') expInt = -expInt;

	String prefix = "";
	int i;

	if (expInt < 0)
		{
		for (i = 0; expInt < 0; i++)
			{
			if (i >= NEGATIVE_PREFIXES.length)
				{
				// Value too small.
				return valStr;
				}
			prefix = NEGATIVE_PREFIXES[i];
			expInt += 3;
			}
		}
	else
		{
		for (i = 0; expInt > 2; i++)
			{
			if (i >= POSITIVE_PREFIXES.length)
				{
				// Value too large.
				return valStr;
				}
			prefix = POSITIVE_PREFIXES[i];
			expInt -= 3;
			}
		}

	// Left justify and zero pad.
	while (precision < expInt + 1)
		{
		number += '0';
		precision += 1;
		}

	// Insert decimal point
	if (expInt + 1 < precision)
		{
		number = number.substring(0, expInt + 1) +
			'.' + number.substring(expInt + 1);
		}

	result += number + prefix;
	return result;
	}

/**
 * Format the given duration in nanoseconds as scaled seconds.
 * @param duration number of nanoseconds
 * @return formatted string
 */
public static String formatSeconds(final long duration)
	{return formatScaled(duration / 1E9, 3) + 's';}
}
