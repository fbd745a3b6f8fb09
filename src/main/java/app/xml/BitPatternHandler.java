package app.xml;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Element handler for bit pattern element
 * 
 * <p>
 * This type of element just contains a bit pattern, i.e. a sequence of 1, 0 and
 * *, with no nested elements.
 * </p>
 */

public final class BitPatternHandler extends BaseElementHandler {
	private final ValueSink sink;

	/**
	 * Construct a BitPatternHandler.
	 * 
	 * @param sink
	 *            the object in which to store the value.
	 */

	public BitPatternHandler(ValueSink sink) {
		this.sink = sink;
	}

	/**
	 * Set the bit pattern.
	 * 
	 * @param text
	 *            a sequence of 1, 0 and *.
	 * @throws ValueException
	 *             if a character other than 1, 0 or * is detected.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		Reading pattern[] = ValueType.int1.createArray(text.length());

		for (int i = 0; i < pattern.length; ++i)
			switch (text.charAt(i)) {
				case '1':
					pattern[i] = ValueType.int1.ONE;
					break;
				case '0':
					pattern[i] = ValueType.int1.ZERO;
					break;
				case '*':
					pattern[i] = ValueType.int1.ANY;
					break;
				default:
					throw new ValueException("0 or 1 required");
			}

		sink.accept(pattern);
	}
}
