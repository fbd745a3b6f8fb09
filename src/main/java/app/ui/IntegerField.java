package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.events.ChangeEventListener;
import app.events.EdtGuard;

/**
 * An integer input field in a data form. Uses radix and range limits, and
 * reports out-of-range values.
 */
public final class IntegerField implements FormElement {
	/**
	 * Corresponds to a text input field.
	 */
	final TextInputField binding;

	/**
	 * Most recently accepted value.
	 */
	int value;

	/**
	 * Input base may be 2 (binary), 8 (octal), 10 (decimal), 16 (hexadecimal),
	 * or 0 (unsigned decimal).
	 */
	int radix;

	/**
	 * Panel for error messages.
	 */
	final MessagePanel status;

	/**
	 * Label used as a prefix for error messages.
	 */
	final String label;

	/**
	 * Minimum acceptable value.
	 */
	final int minimum;

	/**
	 * Maximum acceptable value.
	 */
	final int maximum;

	/**
	 * For validation. Created once to save time.
	 */
	private final IntegerFieldVerifier rangeVerifier;

	/**
	 * Creates an integer field, validating input against a range.
	 *
	 * @param status a status message panel
	 * @param label a short description of the item, like "rpm"
	 * @param min the minimum acceptable value
	 * @param max the maximum acceptable value
	 * @param value the initial value
	 */
	public IntegerField(MessagePanel status, String label, int min, int max,
			int value) {
		EdtGuard.checkEventDispatchThread();
		this.status = status;
		this.label = label;
		this.minimum = min;
		this.maximum = max;
		// Set before setInteger, which formats through radix. Radix 0 would also format as
		// decimal, but it changes the wording of range messages.
		radix = 10;
		rangeVerifier = new IntegerFieldVerifier(this);
		binding = new TextInputField(status, label);
		// Throws IllegalArgumentException unless value lies in min..max. The text is written
		// before the verifier and listener are attached.
		setInteger(value);
		binding.setFormatter(rangeVerifier);
		binding.addChangeListener(new IntegerFieldListener(this));
	}

	/**
	 * @return the current value
	 */
	public final Integer getInteger() {
		return value;
	}

	/**
	 * Initialises the field with a new value.
	 */
	public final void setInteger(Integer value) {
		EdtGuard.checkEventDispatchThread();
		// Both bounds are inclusive. A null value throws NullPointerException on unboxing.
		if (value >= minimum && value <= maximum) {
			this.value = value;
			binding.applyText(format((long) this.value));
		} else
			throw new IllegalArgumentException("Value out of range: " + value);
	}

	/**
	 * Checks an item against the text of the field.
	 * 
	 * @return the result of the text-input field's check.
	 */
	public final boolean validateValue(Integer item) {
		// The item is formatted in the current radix, so the check sees the text the field would
		// show.
		return binding.validateText(format((long) item));
	}

	/**
	 * @return true if the text-input field is valid.
	 */
	@Override
	public final boolean isValid() {
		return binding.isValid();
	}

	/**
	 * Sets the radix for input/output: 2, 8, 10, 16, or 0.
	 */
	public final void setRadix(int radix) {
		// Re-renders the current value in the new radix. Any radix other than 0, 2, 8, 10 or 16
		// makes format throw.
		this.radix = radix;
		binding.applyText(format((long) this.value));
	}

	/**
	 * Parses text in the current radix; radix 0 reads as decimal. Called by the
	 * range verifier and the change listener.
	 */
	long parse(String text) {
		// Parsing to long lets callers range-check values beyond int before narrowing. Surrounding
		// whitespace is ignored, and a minus sign is accepted in every radix.
		return Long.parseLong(text.trim(), radix == 0 ? 10 : radix);
	}

	/**
	 * Formats an integer value as a string in the current radix. Called by the
	 * range verifier to ensure that it reports error values in the current
	 * radix.
	 */
	String format(long item) {
		String text;
		switch (radix) {
		case 0:
		case 10:
			text = Long.toString(item);
			break;
		case 2: // Use the maximum to determine bit length.
			text = Long.toString(item, 2);
			String sign = "";
			if (text.startsWith("-")) {
				sign = "-";
				text = text.substring(1);
			}
			// Pads to the bit length of maximum. With maximum 10, item 3 gives "11", "011", then
			// "0011", stopping once 16 exceeds 10.
			while ((1L << text.length()) <= maximum) {
				text = "0" + text; // Leading zero to show length.
			}
			text = sign + text;
			break;
		case 16:
			// Hex and octal are not padded, and -255 gives "-ff".
			text = Long.toString(item, 16);
			break;
		case 8:
			text = Long.toString(item, 8);
			break;
		default:
			throw new IllegalArgumentException("Invalid radix " + radix);
		}
		return text;
	}

	//
	// Following methods delegate to {@link #binding}.
	//

	/**
	 * Specifies the {@link InlineEditor} to use when validating input.
	 */
	@Override
	public final void setValidator(InlineEditor validator) {
		binding.setValidator(validator);
	}

	@Override
	public final void focus() {
		binding.focus();
	}

	@Override
	public final void setToolTip(String text) {
		binding.setToolTip(text);
	}

	@Override
	public final void setOptions(final String[] data) {
		binding.setOptions(data);
	}

	@Override
	public final void setMnemonic(int mnemonic) {
		binding.setMnemonic(mnemonic);
	}

	@Override
	public final void setMnemonicAt(int position, int mnemonic) {
		binding.setMnemonicAt(position, mnemonic);
	}

	@Override
	public final void setEnabled2(boolean enabled) {
		binding.setEnabled2(enabled);
	}

	@Override
	public final void setMinimumWidth(int pixels) {
		binding.setMinimumWidth(pixels);
	}

	@Override
	public final JComponent getComponent() {
		return binding.getComponent();
	}

	@Override
	public final JLabel getLabel() {
		return binding.getLabel();
	}

	@Override
	public final void addChangeListener(ChangeEventListener l) {
		binding.addChangeListener(l);
	}

	//
	// FormElement value methods
	//
	
	@Override
	public final boolean changeValue(Object input) {
		// Throws ClassCastException unless input is an Integer. It only checks the text and does
		// not store the value.
		return validateValue((Integer) input);
	}
	
	@Override
	public final void setValue(Object item) {
		setInteger((Integer) item);
	}

	@Override
	public final Object getValue() {
		return value;
	}
}
