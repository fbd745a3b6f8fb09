package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Element handler for Boolean text element.
 * 
 * <p>
 * This type of element just contains a Boolean value (true or false), with no
 * nested child elements.
 * </p>
 */

public final class BooleanHandler extends BaseElementHandler {
	private final ValueSink sink;

	/**
	 * Construct a BooleanHandler.
	 * 
	 * @param sink
	 *            the object in which to store the value
	 */

	public BooleanHandler(ValueSink sink) {
		this.sink = sink;
	}

	/**
	 * Set a Boolean value.
	 * 
	 * @param text
	 *            the value as text: true or false
	 * @throws ValueException
	 *             if the value is rejected by the sink.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		Boolean value = Boolean.parseBoolean(text);

		sink.accept(value);
	}
}
