package app.ui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;

/**
 * Supports labelled components appearing in panel forms. Implements most methods of
 * {@link FormElement}.
 */
public abstract class FormField implements FormElement {
	/** The user input component of the form field */
	private JComponent component;

	/** The descriptive label of the form field, or null */
	private JLabel label;

	/** Holds registered listeners */
	protected final ChangeNotifier changeSupport = new ChangeNotifier();

	private boolean enabled = true;

	private boolean editable = true;

	/**
	 * Sets the component and creates its optional label.
	 * 
	 * @param component
	 *            the component to be labeled
	 * @param labelText
	 *            the label text, or null for no label
	 */
	protected final void bind(JComponent component, String labelText) {
		EdtGuard.checkEventDispatchThread();

		this.component = component;
		if (labelText == null) {
			label = null;
		} else {
			String labelText2;
			if (labelText.equals(""))
				labelText2 = labelText;
			else
				labelText2 = labelText + ":";

			label = new JLabel(labelText2, SwingConstants.LEFT);
			label.setLabelFor(component);
		}
	}

	/*
	 * @see app.ui.FormElement#getComponent()
	 */
	@Override
	public final JComponent getComponent() {
		return component;
	}

	/*
	 * @see app.ui.FormElement#getLabel()
	 */
	@Override
	public final JLabel getLabel() {
		return label;
	}

	/*
	 * @see app.ui.FormElement#isValid()
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * Compares the given value with the current value and highlights the field if they differ.
	 * 
	 * @param value
	 *            the value to compare with
	 * @return true if the values differ
	 */
	@Override
	public boolean changeValue(Object value) {
		boolean changed;
		if (value == null) {
			changed = (getValue() != null);
		} else {
			changed = !value.equals(getValue());
		}
		setBackground2(changed ? SwingHelper.highlightBackground : SwingHelper.textBackground);
		return changed;
	}

	/*
	 * @see app.ui.FormElement#setMinimumWidth(int)
	 */
	@Override
	public final void setMinimumWidth(int columns) {
		EdtGuard.checkEventDispatchThread();

		int width = SwingHelper.columnsWidth(columns);
		FormField element = this;

		EdtGuard.checkEventDispatchThread();
		Dimension preferred = element.component.getPreferredSize();
		if (preferred.width < width)
			element.component.setPreferredSize(new Dimension(width, preferred.height));
		Dimension minimum = element.component.getMinimumSize();
		if (minimum.width < width)
			element.component.setMinimumSize(new Dimension(width, minimum.height));
		element.component.setMaximumSize(element.component.getPreferredSize());
	}

	/**
	 * Sets the justification used to display element text. This is implemented where supported by
	 * specialised objects.
	 * 
	 * @param align
	 *            {@link SwingConstants#LEFT}, etc
	 */
	public void setIndent(int align) {
	}

	/**
	 * Enables or disables this element.
	 * 
	 * @param b
	 *            the required flag
	 */
	@Override 
	public void setEnabled2(boolean b) {
		EdtGuard.checkEventDispatchThread();

		enabled = b;
		component.setEnabled(enabled && editable);
		if (label != null)
			label.setEnabled(enabled);
	}

	/**
	 * Makes this element editable or read-only.
	 * 
	 * @param b
	 *            the required flag
	 */
	public void setEditable(boolean b) {
		editable = b;
		component.setEnabled(enabled && editable);
		component.setFocusable(editable);
	}

	public final boolean isEditable() {
		return editable;
	}

	/**
	 * Updates tooltip text associated with both label and component. This function should run on
	 * the event-dispatching thread.
	 * 
	 * @param text
	 *            the required text
	 */
	@Override
	public void setToolTip(String text) {
		EdtGuard.checkEventDispatchThread();

		component.setToolTipText(text);
		if (label != null)
			label.setToolTipText(text);
	}
	
	@Override
	public void setOptions(String[] description) {
	}

	/**
	 * Specifies a mnemonic letter associated with the label and used to select the field. The
	 * mnemonic is highlighted in the label.
	 * 
	 * @param keyCode
	 *            a {@link KeyEvent} virtual-key code such as {@link KeyEvent#VK_L}
	 */
	@Override
	public void setMnemonic(int keyCode) {
		if (label != null)
			label.setDisplayedMnemonic(keyCode);
	}

	/**
	 * Specifies the mnemonic letter and corresponding underlined character within a label that is
	 * associated with this element.
	 * 
	 * @param keyCode
	 *            a {@link KeyEvent} virtual-key code such as {@link KeyEvent#VK_L}
	 * @param position
	 *            the zero-based index of the mnemonic letter within the field label.
	 */
	@Override
	public void setMnemonicAt(int keyCode, int position) {
		EdtGuard.checkEventDispatchThread();

		if (label != null) {
			label.setDisplayedMnemonic(keyCode);
			label.setDisplayedMnemonicIndex(position);
		}
	}

	/*
	 * @see app.ui.FormElement#setValidator(app.ui.InlineEditor)
	 */
	@Override
	public void setValidator(InlineEditor target) {
	}

	/*
	 * @see app.ui.FormElement#focus()
	 */
	@Override
	public void focus() {
		EdtGuard.checkEventDispatchThread();

		component.requestFocusInWindow();
	}

	/**
	 * Updates the background color of the field, used for change marking.
	 * 
	 * @param color
	 *            the required background color
	 */
	public void setBackground2(Color color) {
		component.setBackground(color);
	}
	
	/**
	 * Registers a listener for value changes.
	 * 
	 * @param listener
	 *            identifies a function to be called after the value is changed.
	 */
	@Override
	public void addChangeListener(ChangeEventListener listener) {
		changeSupport.addListener(listener);
	}

	/**
	 * Indicates that the value of this element has changed.
	 * 
	 * @param majorChange
	 *            flag passed on to the listeners
	 */
	protected final void fireChange(boolean majorChange) {
		changeSupport.fireStateChanged(this, majorChange);
	}
}
