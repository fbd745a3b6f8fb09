package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Element handler for text elements whose value is an integer in a specified
 * range.
 * 
 * <p>
 * This type of element just contains an integer, with no nested child elements.
 * The value is of type Integer, the highest and lowest allowed values are
 * specified and the numeric notation is also specified. If the value set is not
 * a valid number in the correct notation and range, a ValueException is thrown.
 * </p>
 */

public final class RangedIntHandler extends BaseElementHandler {
	private final ValueSink sink;
	private final int minValue;
	private final int maxValue;
	private final int radix;

	/**
	 * Construct a RangedIntHandler.
	 * 
	 * @param minValue
	 *            the lowest allowed integer value.
	 * @param maxValue
	 *            the highest allowed integer value.
	 * @param radix
	 *            the radix of notation.
	 * @param sink
	 *            the object in which to store the value
	 */

	public RangedIntHandler(int minValue, int maxValue, int radix,
		ValueSink sink) {
		this.sink = sink;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.radix = radix;
	}

	/**
	 * Construct a RangedIntHandler.
	 * 
	 * <p>
	 * This constructor uses decimal notation (radix 10).
	 * </p>
	 * 
	 * @param minValue
	 *            the lowest allowed integer value.
	 * @param maxValue
	 *            the highest allowed integer value.
	 * @param sink
	 *            the object in which to store the value
	 */

	public RangedIntHandler(int minValue, int maxValue, ValueSink sink) {
		this(minValue, maxValue, 10, sink);
	}

	/**
	 * Set an integer value.
	 * 
	 * @param text
	 *            the value as text.
	 * @throws ValueException
	 *             if the value is not a valid number or outside the correct
	 *             range.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		try {
			long value = Long.parseLong(text, radix);

			if (value < minValue || value > maxValue)
				throw new ValueException(text + ": Value must be in the range " + minValue
					+ " to " + maxValue);

			sink.accept((int) value);
		}
		catch (NumberFormatException ex) {
			throw new ValueException(text + ": Value must be a number in the range "
				+ minValue + " to " + maxValue);
		}
	}
}
