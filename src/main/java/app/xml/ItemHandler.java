package app.xml;

import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Element handler for item value.
 * 
 * <p>
 * This type of element just contains an item value, with no nested child
 * elements.
 * </p>
 *
 * @see ValueType
 */

public final class ItemHandler extends BaseElementHandler {
	private final ValueSink sink;
	private final ValueType items;
	private final int radix;

	/**
	 * Construct an ItemHandler.
	 * 
	 * @param items
	 *            items or numeric values.
	 * @param radix
	 *            the notation (ignored; decimal notation is used).
	 * @param sink
	 *            object in which to store the value.
	 */

	public ItemHandler(ValueType items, int radix, ValueSink sink) {
		this.items = items;
		this.radix = 10;
		this.sink = sink;
	}

	/**
	 * Set an item value.
	 * 
	 * @param text
	 *            the value as text.
	 * @throws ValueException
	 *             if the name is invalid.
	 */

	@Override
	public final void setValue(String text) throws ValueException {
		sink.accept(items.parsePattern(text, radix));
	}
}
