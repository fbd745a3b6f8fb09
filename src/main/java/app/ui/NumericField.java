package app.ui;

import java.awt.Color;

import app.events.EdtGuard;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A generic text field capable of displaying a variety of numeric types.
 */
public class NumericField extends FormField {
	final TextInputField input;

	/**
	 * The current value
	 */
	Pattern value;

	/**
	 * Number type selector
	 * 
	 * @see ValueType
	 */
	ValueType valueType;

	final MessagePanel context; // for status messages

	final String label3; // prefix of status messages

	/**
	 * Radix used for formatting
	 */
	int radix;

	final boolean allowEmpty; // empty field ok

	private final NumericFieldHandler handler;

	public NumericField(MessagePanel status, String lbl,
						boolean required) {
		EdtGuard.checkEventDispatchThread();
		context = status;
		label3 = null;
		allowEmpty = true;
		valueType = ValueType.int16;
		radix = 10;
		value = valueType.any;
		input = new TextInputField(status, null);
		updateText();
		bind(input.getComponent(), null);
		handler = new NumericFieldHandler(this);
		input.setFormatter(handler);
		input.addChangeListener(new NumericFieldListener(this));
	}

	public final Pattern getValue3() {
		return value;
	}

	public final void setValue(Pattern x) {
		EdtGuard.checkEventDispatchThread();
		value = x;
		updateText();
	}

	private void updateText() {
		String text = this.format(value);
		input.applyText(text);
	}

	private String format(Pattern x) {
		String result = x.format(radix);
		return result;
	}

	public final void setRadix(int r) {
		EdtGuard.checkEventDispatchThread();
		radix = r;
		updateText();
	}

	public final void setValueType(ValueType type) {
		EdtGuard.checkEventDispatchThread();

		if (type == valueType) {
			return;
		}

		valueType = type;
		try {
			value = type.parsePattern(value.format(radix), radix);
		} catch (ValueException e) {
			value = type.any;
		}

		updateText();
	}

	public final boolean accepts(Pattern x) {
		boolean match = input.validateText(format(x));
		return match;
	}

	/**
	 * @see FormField#isValid()
	 */
	@Override
	public final boolean isValid() {
		return input.isValid();
	}

	/**
	 * @see FormField#setIndent(int)
	 */
	@Override
	public final void setIndent(int levels) {
		input.setIndent(levels);
	}

	/**
	 * @see FormField#setEditable(boolean)
	 */
	@Override
	public final void setEditable(boolean isEditable) {
		input.setEditable(isEditable);
	}

	/**
	 * @see FormField#setBackground2(Color)
	 */
	@Override
	public final void setBackground2(Color color) {
		input.setBackground2(color);
	}

	/**
	 * @param x editor to bind to the input
	 * @param v label used with the editor
	 * @see TextInputField#bind(InlineEditor, String)
	 */
	public final void bind(InlineEditor x, String v) {
		input.bind(x, v);
	}

	/**
	 * @param x editor to bind to the input
	 * @see FormField#setValidator(InlineEditor)
	 */
	@Override
	public final void setValidator(InlineEditor x) {
		input.bind(x, label3);
	}

	/**
	 * @see FormField#changeValue(Object)
	 */
	@Override
	public final boolean changeValue(Object candidate) {
		return this.accepts((Pattern) candidate);
	}

	@Override
	public final void setValue(Object newValue) {
		setValue((Pattern) newValue);
	}

	@Override
	public final Object getValue() {
		return getValue3();
	}
}
