/*
 * Form field backed by a scrolling JTextArea. Its text goes through a TextFieldController, which
 * reports edits to the field's change support and runs a PassThroughValidator that writes to the
 * given status panel. setValue, getValue and changeValue route the generic FormField calls to that
 * controller. The tooltip joins a prefix from setToolTip with the wrapped current text, and both
 * setText and setToolTip refresh it.
 */
package app.ui;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import app.events.EdtGuard;

public final class TextAreaField extends FormField {
	final JTextArea textArea;

	private final JScrollPane scrollPane;

	private final TextFieldController controller;

	boolean updating;

	private String tooltipPrefix = null;

	public TextAreaField(MessagePanel status, String label) {
		this(status, label, true);
	}

	private TextAreaField(MessagePanel status, String label,
						  boolean inlineEditable) {
		// Construction must happen on the event dispatch thread, where the Swing components are
		// created.
		EdtGuard.checkEventDispatchThread();
		textArea = new JTextArea();
		scrollPane = new JScrollPane(textArea,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		controller = new TextFieldController(this.textArea, "", changeSupport);
		PassThroughValidator x = new PassThroughValidator(status);
		controller.setConverter(x);
		updating = false;
		bind(scrollPane, label);
		textArea.addFocusListener(new TextFocusListener(this));
		addChangeListener(new ValueChangeListener(this));
	}

	@Override
	public final boolean isValid() {
		// A failed commit moves focus to the field so the user can correct it, and validation
		// reports false.
		if (!controller.commit()) {
			focus();
			return false;
		}

		return true;
	}

	public final String getText() {
		return controller.getValue();
	}

	public final void setText(String x) {
		controller.setValue(x);
		updateTooltip();
	}

	public final boolean accepts(String x) {
		boolean result = controller.highlightChange(x);
		return result;
	}

	/**
	 * @see FormField#setEditable(boolean)
	 */
	@Override
	public final void setEditable(boolean isEditable) {
		EdtGuard.checkEventDispatchThread();
		textArea.setEditable(isEditable);
		// A non-editable area is also removed from focus traversal, so tabbing skips it.
		textArea.setFocusable(isEditable);
	}

	/**
	 * Always sets three rows.
	 * 
	 * @see JTextArea#setRows(int)
	 */
	public final void setRows(int x) {
		textArea.setRows(3);
	}

	final void updateTooltip() {
		// The tip is rebuilt from the stored prefix, the current text and the area's current width
		// on each call, so it follows both setToolTip and setText.
		int width = textArea.getSize().width;

		String tip = SwingHelper.wrapTooltip(tooltipPrefix, textArea
				.getText(), width);
		textArea.setToolTipText(tip);
	}

	/**
	 * @see FormField#setToolTip(String)
	 */
	@Override
	public final void setToolTip(String text) {
		EdtGuard.checkEventDispatchThread();
		// The prefix is stored so that later text updates keep it in the tooltip.
		tooltipPrefix = text;
		super.setToolTip(text);
		updateTooltip();
	}

	/**
	 * @see FormField#setEnabled2(boolean)
	 */
	@Override
	public final void setEnabled2(boolean isEnabled) {
		super.setEnabled2(isEnabled);
		// The area is enabled only when the field is both enabled and editable.
		textArea.setEnabled(isEnabled && this.isEditable());
	}

	/**
	 * @see FormField#changeValue(Object)
	 */
	@Override
	public final boolean changeValue(Object candidate) {
		// The candidate must be a String, or the cast throws ClassCastException. highlightChange's
		// result tells whether it was accepted.
		return this.accepts((String) candidate);
	}

	@Override
	public final void setValue(Object newValue) {
		this.setText((String) newValue);
	}

	@Override
	public final Object getValue() {
		return getText();
	}
}
