package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Manages the focus of the editor component and its connection to an external validator.
 * Temporary focus changes are ignored.
 */
final class EditorFocusListener implements FocusListener {
	/** The table editor being listened for */
	private TableCellEditor2 editor;

	/**
	 * Creates the focus listener.
	 * 
	 * @param editor
	 *            The table editor being listened for
	 */
	EditorFocusListener(TableCellEditor2 editor) {
		this.editor = editor;
	}

	/**
	 * Signalled when the text field receives the focus.
	 * 
	 * @param event
	 *            identifies the component that has gained focus
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 */
	@Override
	public final void focusGained(FocusEvent event) {
		// ignore temporary focus changes and repeated gains
		if (event.isTemporary() || editor.focused)
			return;

		// show change in editor status
		editor.focused = true;
		editor.textField.selectAll();
		if (editor.validator != null && editor.cellTarget != null && editor.cellTarget.row < editor.cellTarget.table.getRowCount()) {
			// attach the external editor to this table cell
			editor.editor.setTarget(editor.validator, editor.cellTarget);
			editor.validator.setTarget(editor.cellTarget);
			editor.validator.displayValue(editor.textField.getText());
		}
	}

	/**
	 * Signalled after the text field has lost the focus.
	 * 
	 * @param event
	 *            identifies the component that has lost focus.
	 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	 */
	@Override
	public final void focusLost(FocusEvent event) {
		// ignore temporary focus changes, or if the field did not have the focus
		if (event.isTemporary() || !editor.focused)
			return;

		editor.focused = false;

		// when attention moving to the external cellTarget editor field, do not change its attached
		// target
		if (editor.validator == null || !editor.validator.isTarget(editor.cellTarget)
				|| editor.validator.isTextField(event.getOppositeComponent()))
			return;

		// detach the external editor from this cell
		editor.validator.setTarget((InputCallback) null);
	}
}
