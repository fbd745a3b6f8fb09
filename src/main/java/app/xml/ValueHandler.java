package app.xml;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Element handler for a text element containing a numeric value or item.
 * 
 * <p>
 * This type of element just contains a single value or item, with no nested
 * child elements.
 * </p>
 *
 * @see ValueType
 */

public final class ValueHandler extends BaseElementHandler {
	private final ValueSink sink;
	private final ValueType items;
	private final int radix;
	private final boolean optional;

	/**
	 * Construct a ValueHandler.
	 * 
	 * @param items
	 *            the class of the value: items or numbers.
	 * @param radix
	 *            the notation.
	 * @param optional
	 *            true if an empty value is allowed.
	 * @param sink
	 *            the object in which to store the value.
	 */

	public ValueHandler(ValueType items, int radix, boolean optional,
		ValueSink sink) {
		this.items = items;
		this.radix = radix;
		this.optional = optional;
		this.sink = sink;
	}

	/**
	 * Set a value.
	 * 
	 * @param text
	 *            the value as text.
	 * @throws ValueException
	 *             if the value is invalid.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		if (!optional && text.equals(""))
			throw new ValueException("Value missing");

		sink.accept(XmlFile.lookup(items, text, radix));
	}
}
