package app.xml;

import uk.co.norrotec.util.ValueException;

/**
 * Element handler for text elements which contain a string.
 * 
 * <p>
 * This type of element just contains a string, with no nested child elements.
 * The string contents are checked against a pre-defined list of possibilities,
 * if one is given.
 * </p>
 */

public final class EnumeratedStringHandler extends BaseElementHandler {
	private ValueSink sink;
	private String allowed[];

	/**
	 * Construct an EnumeratedStringHandler.
	 * 
	 * @param sink
	 *            the object in which to store the value.
	 */

	public EnumeratedStringHandler(ValueSink sink) {
		this(null, sink);
	}

	/**
	 * Construct an EnumeratedStringHandler.
	 * 
	 * @param allowed
	 *            the allowed strings.
	 * @param sink
	 *            the object in which to store the value.
	 */

	public EnumeratedStringHandler(String allowed[], ValueSink sink) {
		this.allowed = allowed;
		this.sink = sink;
	}

	/**
	 * Set a string value.
	 * 
	 * @param text
	 *            the string.
	 * @throws ValueException
	 *             if the name is invalid.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		if (allowed != null) {
			for (String name : allowed)
				if (name.equalsIgnoreCase(text)) {
					sink.accept(name);
					return;
				}

			throw new ValueException(text + ": Invalid value");
		}

		sink.accept(text);
	}
}
