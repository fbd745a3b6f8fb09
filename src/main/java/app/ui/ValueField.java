package app.ui;

import java.awt.Color;

import app.events.EdtGuard;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * A value field with units of measure. Uses a {@link TextInputField} with a
 * {@link TextFilter} to format and validate input.
 */
public class ValueField extends FormField {
	/** Corresponds to a text field but no menu options. */
	final TextInputField binding;

	/** The visual field label. */
	final String label2;

	/** The value of this value field. */
	Reading unit;

	/** Whether input is required. */
	final boolean required;

	/** Number of decimals for display and editing; 10 selects range formatting. */
	int decimals;

	double offset;

	/** Scale used for range formatting and parsing. */
	double scale;

	/** For validation. */
	private final ParsingHandler listener;

	/** A warning message panel. */
	final MessagePanel status;

	/**
	 * Creates a validating text field. Optional input. Sets the value to the
	 * default unit of {@link ValueType#int16}.
	 * 
	 * @param status a warning message panel
	 * @param label the field label
	 */
	public ValueField(MessagePanel status, String label) {
		this(status, label, false);
	}

	/**
	 * Creates a validating text field. Sets the value to the default unit of
	 * {@link ValueType#int16}.
	 * 
	 * @param status a warning message panel
	 * @param label the field label
	 * @param required whether input is required.
	 */
	public ValueField(MessagePanel status, String label,
			boolean required) {
		EdtGuard.checkEventDispatchThread();
		this.status = status;
		this.label2 = label;
		this.required = required;
		unit = ValueType.int16.ZERO;
		decimals = 10;
		offset = 0d;
		scale = 1d;
		binding = new TextInputField(status, null);
		refresh();
		bind(binding.getComponent(), label2);
		listener = new ParsingHandler(this);
		binding.setFormatter(listener);
		binding.addChangeListener(new ValueFieldListener(this));
	}

	/**
	 * @return the current unit value.
	 */
	public final Reading getUnit() {
		return unit;
	}

	/**
	 * Assigns a new unit value.
	 */
	public final void setUnit(final Reading unit) {
		EdtGuard.checkEventDispatchThread();
		this.unit = unit;
		refresh();
	}

	/**
	 * Replaces the field text with the formatted unit value.
	 */
	private void refresh() {
		binding.applyText(formatUnit(unit));
	}

	/**
	 * @return a formatted string corresponding to the given value.
	 */
	private String formatUnit(Reading input) {
		if (decimals == 10) {
			return input.formatRange(offset, scale);
		} else {
			return input.format(decimals);
		}
	}

	/**
	 * Sets the number of decimals for display and editing.
	 */
	public final void setDecimals(int digits) {
		EdtGuard.checkEventDispatchThread();
		if (digits != decimals) {
			decimals = digits;
			refresh();
		}
	}

	/**
	 * Converts the unit value to a different value type.
	 */
	public final void setUnitSystem(final ValueType type) {
		EdtGuard.checkEventDispatchThread();
		if (type == unit.getType())
			return;
		try {
			// Try to convert the old value.
			unit = type.convert(unit);
		} catch (ValueException ex) {
			// Resort to default value for the new type.
			unit = type.ZERO;
		}
		refresh();
	}

	/**
	 * Checks an item against the text of the field.
	 * 
	 * @return the result of the text-input field's check.
	 */
	public final boolean validateUnit(Reading item) {
		return binding.validateText(formatUnit(item));
	}

	/**
	 * @return true if the text-input field is valid.
	 */
	@Override
	public final boolean isValid() {
		return binding.isValid();
	}

	//
	// Following methods delegate to {@link #binding}.
	//

	@Override
	public final void setIndent(int align) {
		binding.setIndent(align);
	}

	@Override
	public final void setEditable(boolean allow) {
		binding.setEditable(allow);
	}

	@Override
	public final void setBackground2(Color color) {
		binding.setBackground2(color);
	}

	public final void bind(InlineEditor input, String message) {
		binding.bind(input, message);
	}

	/**
	 * Specifies the {@link InlineEditor} to use when validating input, together
	 * with this field's label.
	 */
	@Override
	public final void setValidator(InlineEditor validator) {
		binding.bind(validator, label2);
	}

	//
	// FormField value methods
	//

	@Override
	public final boolean changeValue(Object unit) {
		return validateUnit((Reading) unit);
	}

	@Override
	public final void setValue(Object unit) {
		setUnit((Reading) unit);
	}

	@Override
	public final Object getValue() {
		return unit;
	}
}
