package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Element handler for numeric text element.
 * 
 * <p>
 * This type of element just contains an numeric value, with no nested child
 * elements.
 * </p>
 */

public final class DoubleHandler extends BaseElementHandler {
	private final ValueSink sink;

	/**
	 * Construct a DoubleHandler.
	 * 
	 * @param sink
	 *            the object in which to store the value
	 */

	public DoubleHandler(ValueSink sink) {
		this.sink = sink;
	}

	/**
	 * Set a numeric value.
	 * 
	 * @param text
	 *            the value as text.
	 * @throws ValueException
	 *             if the value is not a valid number.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		try {
			Double value = Double.parseDouble(text);

			sink.accept(value);
		}
		catch (NumberFormatException ex) {
			throw new ValueException(text + ": Number required");
		}
	}
}
