package app.ui;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuListener;

import app.events.EdtGuard;

/**
 * An editable combo box field. Validates and formats input using a
 * {@link TextFilter}.
 */
public final class ComboField extends FormField {
	/**
	 * The editor text field of the combo box.
	 */
	final JTextField textField;

	/**
	 * The combo box.
	 */
	private final JComboBox combo;

	/**
	 * Most recently accepted input.
	 */
	String text;

	/**
	 * The edited text differs from the accepted text.
	 */
	boolean dirty;

	/**
	 * On focus gained, all the text is selected once; this is reset when focus
	 * is lost permanently.
	 */
	boolean focused;

	/**
	 * For when we update the combo box contents.
	 */
	boolean updating;

	/**
	 * Filters and validates input.
	 */
	TextFilter formatter;

	/**
	 * Creates an editable combo box field.
	 */
	public ComboField(MessagePanel status, String label) {
		EdtGuard.checkEventDispatchThread();
		combo = new JComboBox();
		combo.setEditable(true);
		textField = (JTextField) combo.getEditor().getEditorComponent();
		text = "";
		dirty = false;
		focused = false;
		updating = false;
		formatter = new PassThroughValidator(status);
		bind(combo, label);
		textField.setInputVerifier(new ComboInputVerifier(this));
		textField.getDocument().addDocumentListener(new ComboDocumentListener(this));
		combo.addActionListener(new ComboActionListener(this));
		textField.addFocusListener(new ComboFocusListener(this));
	}

	/**
	 * Sets the horizontal alignment of the combo box renderer.
	 * 
	 * @param direction indent, one of SwingConstants.LEFT, SwingConstants.RIGHT, or
	 *            SwingConstants.CENTER
	 */
	@Override
	public final void setIndent(int direction) {
		EdtGuard.checkEventDispatchThread();
		ListCellRenderer r = combo.getRenderer();
		if (r instanceof JLabel)
			((JLabel) r).setHorizontalAlignment(direction);
	}

	/**
	 * Verifies the entered text, storing it if valid else reporting an error.
	 */
	@Override
	public final boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		if (!dirty)
			return true;
		String input = textField.getText().trim();
		if (formatter != null) {
			input = formatter.filter(input, false);
			if (input == null) {
				return false; // Error message reported.
			}
		}
		dirty = false;
		text = input;
		textField.setText(text);
		fireChange(false);
		return true; // Successful validation.
	}

	/**
	 * Sets the specified object for filtering and formatting the text.
	 * 
	 * @see TextFilter
	 */
	public final void setFormatter(TextFilter f) {
		formatter = f;
	}

	/**
	 * @return the accepted text.
	 */
	public final String getText() {
		return text;
	}

	/**
	 * Assigns the text value.
	 */
	public final void setText(String text) {
		EdtGuard.checkEventDispatchThread();
		if (dirty || !text.equals(this.text)) {
			updating = true;
			this.text = text;
			textField.setText(this.text);
			combo.setSelectedItem(this.text);
			dirty = false;
			updating = false;
		}
	}

	/**
	 * Compares new value with our text and updates the field visual state.
	 *
	 * @return true if the new value differs from the current input.
	 */
	public final boolean updateBackground(String newvalue) {
		boolean differs = false;
		if (dirty)
			differs = true;
		if (!newvalue.equals(textField.getText().trim()))
			differs = true;
		textField.setBackground(differs ? SwingHelper.highlightBackground
				: SwingHelper.textBackground);
		return differs;
	}

	/**
	 * Updates the combo-list of choices.
	 */
	public final void setItems(Collection choices) {
		EdtGuard.checkEventDispatchThread();
		updating = true;
		combo.removeAllItems();
		String item;
		for (final Iterator i = choices.iterator(); i.hasNext();) {
			item = (String) i.next();
			combo.addItem(item);
		}
		combo.setSelectedItem(text);
		dirty = false;
		updating = false;
	}

	/**
	 * Updates the combo's list of choices.
	 */
	public final void setItemArray(String[] choices) {
		EdtGuard.checkEventDispatchThread();
		updating = true;
		combo.removeAllItems();
		for (final String item : choices)
			combo.addItem(item);
		combo.setSelectedItem(text);
		dirty = false;
		updating = false;
	}

	/**
	 * Listens for combo pop-up events.
	 */
	public final void addPopupListener(PopupMenuListener listener) {
		combo.addPopupMenuListener(listener);
	}

	@Override
	public final boolean changeValue(Object newValue) {
		return updateBackground((String) newValue);
	}

	@Override
	public final void setValue(Object newValue) {
		setText((String) newValue);
	}

	@Override
	public final Object getValue() {
		return this.text;
	}
}
