package app.ui;

import javax.swing.JComponent;
import javax.swing.JLabel;

import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueModel;

/**
 * Implemented by components that provide a labelled user input element, held by a value-model. 
 */
public interface FormElement extends ValueModel {
	/** @see ValueModel */
	@Override
	public Object getValue();

	/** @see ValueModel */
	@Override
	public void setValue(Object value);

	/** Detects a syntactically valid state of the editor */
	public boolean isValid();

	/** Compares the given value with the displayed one, with change highlighting */
	boolean changeValue(Object value);

	/** @see ValueModel */
	@Override
	public void addChangeListener(ChangeEventListener listener);

	/** Obtains a descriptive label */
	public JLabel getLabel();

	/** Obtains the user input component */
	public JComponent getComponent();

	/**
	 * Sets the minimum width of this form field in average character widths.
	 * 
	 * @param columns
	 *            the minimum number of columns
	 */
	public void setMinimumWidth(int columns);

	/**
	 * Enables or disables this element.
	 * 
	 * @param b
	 *            the required flag
	 */
	public void setEnabled2(boolean b);

	/**
	 * Specifies the mnemonic letter that is associated with this element.
	 * 
	 * @param keyCode
	 *            a {@link KeyEvent} virtual-key code such as {@link KeyEvent#VK_L}
	 */
	public void setMnemonic(int keyCode);

	/**
	 * Specifies the mnemonic letter and corresponding underlined character within a label that is
	 * associated with this element.
	 * 
	 * @param keyCode
	 *            a {@link KeyEvent} virtual-key code such as {@link KeyEvent#VK_L}
	 * @param position
	 *            the index of the mnemonic letter within the field label.
	 */
	public void setMnemonicAt(int keyCode, int position);

	/**
	 * Associates this element with the specified tooltip text. This function should run on the
	 * event-dispatching thread.
	 * 
	 * @param text
	 *            the required text
	 */
	void setToolTip(String text);

	/**
	 * Initializes tooltip values. This function should run on the event-dispatching thread.
	 * 
	 * @param options
	 *            descriptive text items
	 */
	void setOptions(String[] options);

	/** Selects this element */
	public void focus();

	/**
	 * Defines an optional inline editor applied to this form element. This method should be called
	 * on the event-dispatching thread.
	 * 
	 * @param editor
	 *            can be null to remove an editor
	 */
	public void setValidator(InlineEditor editor);
}
