package uk.co.norrotec.util;

/**
 * Byte and character manipulation routines.
 */
public final class ByteUtils
{
private static final char[] HEX_DIGITS;
private static byte[]       REVERSE_BITS_TABLE;

static
	{
	HEX_DIGITS = new char[]
		{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
		 'd', 'e', 'f'};
	final byte[] revBitsTable = new byte[256];
	for (int i = 0; i < 256; i++)
		{
		byte b = (byte)i, revByte = 0;
		for (int bit = 0; bit < 8; bit++)
			{
			revByte <<= 1;
			if ((b & 1) != 0) revByte |= 1;
			b >>= 1;
			}
		revBitsTable[i] = revByte;
		}
	REVERSE_BITS_TABLE = revBitsTable;
	}

/**
 * Write 2 byte big-endian representation of value into buf.
 *
 * @param value  value to encode
 * @param buf  buffer to write into
 * @param index  offset in buf to write encoding
 */
public static void putShort(short value, final byte[] buf, int index)
	{
	buf[index++] = (byte)(value >> 8);
	buf[index] = (byte)value;
	}

/**
 * Read 2 byte big-endian representation of value from buf.
 *
 * @param buf  buffer to read from
 * @param index  offset in buf to start of encoding
 * @return  value which was encoded in buf
 */
public static short getShort(final byte[] buf, final int index)
	{return (short)(((buf[index] & 0xff) << 8) | (buf[index+1] & 0xff));}

/**
 * Write big-endian representation of value into buf.
 *
 * @param value  value to encode
 * @param buf  buffer to write into
 * @param index  offset in buf to write encoding
 */
public static void putInt(final int value, final byte[] buf, int index)
	{
	buf[index++] = (byte)(value >> 24);
	buf[index++] = (byte)(value >> 16);
	buf[index++] = (byte)(value >> 8);
	buf[index] = (byte)value;
	}

/**
 * Read big-endian representation of value from buf.
 *
 * @param buf  buffer to read from
 * @param index  offset in buf to start of encoding
 * @return  value which was encoded in buf
 */
public static int getInt(final byte[] buf, final int index)
	{
	return ((buf[index] & 0xff) << 24) |
		((buf[index+1] & 0xff) << 16) |
		((buf[index+2] & 0xff) << 8) |
		(buf[index+3] & 0xff);
	}

/**
 * Write big-endian representation of value into buf.
 *
 * @param value  value to encode
 * @param buf  buffer to write into
 * @param index  offset in buf to write encoding
 */
public static void putLong(final long value, final byte buf[], int index)
	{
	buf[index++] = (byte)(value >> 56);
	buf[index++] = (byte)(value >> 48);
	buf[index++] = (byte)(value >> 40);
	buf[index++] = (byte)(value >> 32);
	buf[index++] = (byte)(value >> 24);
	buf[index++] = (byte)(value >> 16);
	buf[index++] = (byte)(value >> 8);
	buf[index] = (byte)value;
	}

/**
 * Read big-endian representation of value from buf.
 *
 * @param buf  buffer to read from
 * @param index  offset in buf to start of encoding
 * @return  value which was encoded in buf
 */
public static long getLong(final byte buf[], final int index)
	{
	return (long)(buf[index] & 0xff) << 56 |
		(long)(buf[index+1] & 0xff) << 48 |
		(long)(buf[index+2] & 0xff) << 40 |
		(long)(buf[index+3] & 0xff) << 32 |
		(long)(buf[index+4] & 0xff) << 24 |
		(long)(buf[index+5] & 0xff) << 16 |
		(long)(buf[index+6] & 0xff) << 8  |
		(long)(buf[index+7] & 0xff);
	}

/**
 * Write big-endian representation of value into buf.
 *
 * @param v  value to encode
 * @param buf  buffer to write into
 * @param index  offset in buf to write encoding
 */
public static void putFloat(final float v, final byte buf[], final int index)
	{
	putInt(Float.floatToIntBits(v), buf, index);
	}

/**
 * Read big-endian representation of value from buf.
 *
 * @param buf  buffer to read from
 * @param index  offset in buf to start of encoding
 * @return  value which was encoded in buf
 */
public static float getFloat(final byte buf[], final int index)
	{
	return Float.intBitsToFloat(getInt(buf, index));
	}

/**
 * Write big-endian representation of value into buf.
 *
 * @param v  value to encode
 * @param buf  buffer to write into
 * @param index  offset in buf to write encoding
 */
public static void putDouble(final double v, final byte buf[], final int index)
	{
	putLong(Double.doubleToLongBits(v), buf, index);
	}

/**
 * Read big-endian representation of value from buf.
 *
 * @param buf  buffer to read from
 * @param index  offset in buf to start of encoding
 * @return  value which was encoded in buf
 */
public static double getDouble(final byte buf[], final int index)
	{
	return Double.longBitsToDouble(getLong(buf, index));
	}

/**
 * Swap bytes in array pairwise.
 *
 * @param buf  buffer to modify in place
 */
public static void swapBytePairs(final byte buf[])
	{
	int i;
	for (i = 0; i < buf.length - 1; i += 2)
		{
		final byte b = buf[i];
		buf[i] = buf[i + 1];
		buf[i + 1] = b;
		}
	}

/**
 * Perform an and of each element in a and b: a[i] = a[i] & b[i].
 * The arrays must be the same length.
 */
public static void andInPlace(final byte a[], final byte b[])
    {
    for (int i = 0; i < a.length; i++) a[i] &= b[i];
    }

/**
 * Perform an or of each element in a and b: a[i] = a[i] | b[i].
 * The arrays must be the same length.
 */
public static void orInPlace(final byte a[], final byte b[])
    {
    for (int i = 0; i < a.length; i++) a[i] |= b[i];
    }

/**
 * Perform an and not of each element in a and b: a[i] = a[i] & ~b[i].
 * The arrays must be the same length.
 */
public static void andNotInPlace(final byte a[], final byte b[])
    {
    for (int i = 0; i < a.length; i++) a[i] &= ~b[i];
    }

/**
 * Convert bytes to hex string.
 *
 * @param data bytes to convert
 * @param offset array offset to begin conversion
 * @param length number of bytes to convert
 * @return converted string
 */
public static String toHex(final byte[] data, final int offset, final int length)
	{
	final StringBuilder result = new StringBuilder();
	for (int i = 0; i < length; i++)
		{
		if (i != 0) result.append(' ');
        final byte b = data[offset + i];
		result.append(HEX_DIGITS[(b >> 4) & 0xf]);
		result.append(HEX_DIGITS[b & 0xf]);
		}
	if (result.length() == 0) return "";
	return result.toString();
	}

/**
 * Convert byte array to hex string.
 *
 * @param data bytes to convert
 * @return converted string
 */
public static String toHex(final byte[] data)
	{return toHex(data, 0, data.length);}

/**
 * Convert hex string to byte array.
 *
 * @param hex hex to convert
 * @return byte array
 * @exception ValueException if string is not a list of hex numbers
 */
public static byte[] fromHex(final String hex)
	throws ValueException
	{
	final String msg = "Must be hex numbers in the range 00..ff";
	if (hex.equals("")) return new byte[]{};
	try
		{
		final String[] elements = hex.split("\\s+", 0);
		final byte[] data = new byte[elements.length];
		for (int i = 0; i < elements.length; i++)
			{
			final int v = Integer.parseInt(elements[i], 16);
			if (v < 0 || v > 0xff) throw new ValueException(msg);
			data[i] = (byte)v;
			}
		return data;
		}
	catch (final NumberFormatException ex)
		{throw new ValueException(msg);}
	}

/**
 * Perform in-place bit reversal in the given data.
 * @param data bytes to reverse bits in
 */
public static void reverseBits(final byte[] data)
    {
    for (int i = 0; i < data.length; i++)
        data[i] = REVERSE_BITS_TABLE[data[i] & 0xff];
    }

}
