package app.ui;

import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import app.events.EdtGuard;

/**
 * Displays or edits a field as a drop-down list. Each displayed item has a corresponding value.
 * 
 * The value may be set to one of these values using {@link #setValue(Object)}, which is also
 * the current value and is null if there is none.
 * 
 * Items whose value is {@code null} cannot be selected; selecting one moves the selection to the
 * nearest item with a value.
 */
public class ComboField2 extends FormField {
	/** The editable component */
	final JComboBox comboBox;

	/**
	 * The option values. The size of this array must equal the option items array size.
	 */
	final Object[] values;

	/**
	 * The latest selected value. This value is set when either {@link #setValue(Object)} is called
	 * to select an allowed value, or when the user modifies the selected visual element.
	 */
	Object value;

	/** Latest item selected */
	int lastSelectedIndex;

	/**
	 * The justification used to display element text. Defaults to {@link SwingConstants#LEFT}.
	 */
	int alignment = SwingConstants.LEFT;

	/**
	 * Creates the visual field and corresponding values for a list of values.
	 * 
	 * @param label
	 *            the field label
	 * @param values
	 *            the option values, may include null
	 * @param items
	 *            the corresponding option descriptions, must match the size of the values array
	 */
	public ComboField2(String label, Object[] values, Object[] items) {
		EdtGuard.checkEventDispatchThread();

		if (items.length != values.length)
			throw new IllegalArgumentException("vals & items have different sizes");

		comboBox = new JComboBox();
		comboBox.setVerifyInputWhenFocusTarget(true);
		bind(comboBox, label);
		this.values = values.clone();

		value = this.values.length == 0 ? null : this.values[0];

		// initialize combo box contents
		for (Object value : items)
			comboBox.addItem(value);
		lastSelectedIndex = 0;

		// track the selected value
		comboBox.addActionListener(new ComboSelectionListener(this));

		// update left/right justification using the default renderer
		ListCellRenderer def = comboBox.getRenderer();
		comboBox.setRenderer(new ComboCellRenderer(this, def));
	}

	/**
	 * Sets the maximum number of pop-up rows before a scrollbar appears to the number of values.
	 * 
	 * @param size
	 *            not used
	 */
	public final void setMaxVisibleRows(int size) {
		int rows = values.length;

		comboBox.setMaximumRowCount(rows);
	}

	/**
	 * Sets left, centre or right justification of displayed item names.
	 * 
	 * @param align
	 *            One of the {@link SwingConstants} justification flags.
	 */
	@Override
	public final void setIndent(int align) {
		EdtGuard.checkEventDispatchThread();

		alignment = align;
	}

	/**
	 * Initializes tooltip values. This function should run on the event-dispatching thread.
	 * 
	 * @param options
	 *            must match the combo-box values count.
	 */
	@Override
	public final void setOptions(String[] options) {
		EdtGuard.checkEventDispatchThread();

		SwingHelper.setCellTooltips(comboBox, options);
	}

	/**
	 * Provides access to the latest explicitly selected value.
	 */
	@Override
	public Object getValue() {
		return value;
	}

	/**
	 * Selects the specified value from the current set of constant values.
	 */
	@Override
	public void setValue(Object newValue) {
		EdtGuard.checkEventDispatchThread();

		if (newValue == null) {
			value = null;
			comboBox.setSelectedIndex(-1);
			return;
		}

		for (int i = 0; i < values.length; ++i) {
			if (newValue.equals(values[i])) {
				value = newValue;
				comboBox.setSelectedIndex(i);
				return;
			}
		}

		throw new IllegalArgumentException("Unrecognized value: " + newValue);
	}

	/**
	 * Updates the background color of the field, used for change marking.
	 * 
	 * @param color
	 *            the required background color
	 */
	@Override
	public final void setBackground2(Color color) {
		// prefer panel colour to white backcolour
		if (color == SwingHelper.textBackground)
			color = SwingHelper.panelBackground;

		comboBox.setBackground(color);
	}
}
