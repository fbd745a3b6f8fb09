package app.xml;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Element handler for a list of numeric values or items separated by white
 * space.
 * 
 * <p>
 * This type of element just contains an array of numbers or items, with no
 * nested child elements.
 * </p>
 *
 * @see ValueType
 */

public final class SpacedValueListHandler extends BaseElementHandler {
	private final ValueSink sink;
	private final ValueType items;
	private final int radix;
	private final boolean optional;

	/**
	 * Construct a SpacedValueListHandler.
	 * 
	 * @param items
	 *            the class of the values: items or numbers.
	 * @param radix
	 *            the notation.
	 * @param optional
	 *            true if wildcards allowed.
	 * @param sink
	 *            the object in which to store the array of values.
	 */

	public SpacedValueListHandler(ValueType items, int radix,
		boolean optional, ValueSink sink) {
		this.items = items;
		this.radix = radix;
		this.optional = optional;
		this.sink = sink;
	}

	/**
	 * Set a list of values.
	 * 
	 * <p>
	 * ! represents an empty list, and * represents one wildcard (invalid)
	 * value.
	 * </p>
	 * 
	 * @param text
	 *            the list as text separated by White Space
	 * @throws ValueException
	 *             if the items are invalid.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		if (text.equals("!")) {
			sink.accept(new Reading[0]);
			return;
		}

		String values[] = text.split("\\s+", 0);
		Reading array[] = new Reading[values.length];

		for (int i = 0; i < values.length; ++i)
			if (values[i].equals("*")) {
				if (optional)
					array[i] = items.ANY;
				else
					throw new ValueException("Value missing");
			}
			else
				array[i] = XmlFile.lookup(items, values[i], radix);

		sink.accept(array);
	}
}
