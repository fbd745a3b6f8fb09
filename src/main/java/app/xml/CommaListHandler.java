package app.xml;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Element handler for list of items separated by commas.
 * 
 * <p>
 * This type of element just contains an array of items, with no nested child
 * elements.
 * </p>
 *
 * @see ValueType
 */

public final class CommaListHandler extends BaseElementHandler {
	private final ValueSink sink;
	private final ValueType items;
	private final int radix;

	/**
	 * Construct a CommaListHandler.
	 * 
	 * @param items
	 *            items or numeric values.
	 * @param radix
	 *            the notation (ignored; decimal notation is used).
	 * @param sink
	 *            the object in which to store the value.
	 */

	public CommaListHandler(ValueType items, int radix, ValueSink sink) {
		this.items = items;
		this.radix = 10;
		this.sink = sink;
	}

	/**
	 * Set a list of items.
	 * 
	 * <p>
	 * ! represents an empty array.
	 * </p>
	 * 
	 * @param text
	 *            the list as text separated by commas.
	 * @throws ValueException
	 *             if an invalid item is detected.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		if (text.equals("!")) {
			sink.accept(new Pattern[0]);
			return;
		}

		String names[] = text.split(",", -1);
		Pattern array[] = new Pattern[names.length];

		for (int i = 0; i < names.length; ++i)
			array[i] = items.parsePattern(names[i], radix);

		sink.accept(array);
	}
}
