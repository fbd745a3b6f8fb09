package app.ui;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import app.events.ChangeNotifier;
import app.events.EdtGuard;

/**
 * Manage state changes for a text-based input field.
 */
public final class TextFieldController {
	JTextComponent textComponent;
	String originalText;
	TextFilter converter;
	boolean modified;
	boolean updating;
	ChangeNotifier listener;
	boolean focused;
	private InlineEditor target;
	private InputCallback key;

	/**
	 * Manage state changes for a text-based input control.
	 * 
	 * @param component the UI control being managed
	 * @param v initial value
	 * @param notifier change event source
	 */
	public TextFieldController(JTextComponent component, String v,
							   ChangeNotifier notifier) {
		EdtGuard.checkEventDispatchThread();

		this.textComponent = component;
		originalText = v;
		listener = notifier;
		component.setText(originalText);
		component.setCaretPosition(0);
		converter = null;
		modified = false;
		updating = false;
		focused = false;
		target = null;
		key = null;
		component.setInputVerifier(new TextFieldVerifier(this, component));
		component.getDocument().addDocumentListener(
				new TextChangeListener(this));
		component.addFocusListener(new FocusTracker(this));
		Action esc = new CommitAction2(this);
		SwingHelper.bindKey(component, "cancel", KeyEvent.VK_ESCAPE, 0, esc);
	}

	/**
	 * Assign or change the editor that mirrors the text while focused.
	 * 
	 * @param x the editor
	 * @param i key checked by the editor
	 */
	public final void setTarget(InlineEditor x, InputCallback i) {
		target = x;
		key = i;
	}

	// Mirror the current field text in the target editor while focused.
	final void commitIfValid() {
		if (focused && (target != null) && (target.isTarget(key))) {
			target.displayValue(textComponent.getText());
		}
	}

	/**
	 * If modifications have been made, passes the current content through the
	 * converter and, if accepted, stores it and signals an event, resetting the
	 * internal state to unmodified.
	 * 
	 * @return false if the converter rejected the content, else true
	 */
	public final boolean commit() {
		EdtGuard.checkEventDispatchThread();

		if (!modified) {
			return true;
		}

		String before = textComponent.getText();
		String after = before;

		if (converter != null) {
			after = converter.filter(after, false);

			if (after == null) {
				return false;
			}
		}

		modified = false;
		originalText = after;
		textComponent.setText(originalText);
		commitIfValid();
		textComponent.setCaretPosition(0); // show the left, not right tail.

		if (listener != null) {
			listener.fireStateChanged(this, false);
		}

		return true;
	}

	public final void setConverter(TextFilter x) {
		converter = x;
	}

	/**
	 * @return the value stored internally. Do not modify directly.
	 */
	public final String getValue() {
		return originalText;
	}

	/**
	 * Store a field value and reformat.
	 * 
	 * @param v a value that will not mark the field modified.
	 */
	public final void setValue(String v) {
		EdtGuard.checkEventDispatchThread();

		originalText = v;
		updating = true;
		textComponent.setText(originalText);
		textComponent.setCaretPosition(0); // show the left, not right tail.
		commitIfValid();
		updating = false;
		modified = false;
	}

	/**
	 * Abandon pending edits and restore the field text to the last committed
	 * value.
	 */
	public final void revert() {
		if (!modified) {
			return;
		}

		setValue(originalText);
	}

	/**
	 * @param data
	 * @return true if data does not equal the current field value, and the
	 * background colour is adjusted to highlight that
	 */
	public final boolean highlightChange(String data) {
		boolean differs = !textComponent.getText().equals(data);
		Color background;
		background = (differs ? SwingHelper.highlightBackground
				: SwingHelper.textBackground);
		textComponent.setBackground(background);
		return differs;
	}
}
