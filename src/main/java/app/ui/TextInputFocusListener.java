package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Connects the text field to its external editor while it has the focus.
 */
final class TextInputFocusListener implements FocusListener {
    /** The enclosing field */
    private TextInputField editor;

    TextInputFocusListener(TextInputField editor) {
        this.editor = editor;
    }

    /*
     * @see FocusListener#focusGained(FocusEvent)
     */
    @Override
    public final void focusGained(FocusEvent e) {
        // ignore temporary focus changes and repeated gains
        if (e.isTemporary() || editor.focused)
            return;

        // show change in editor status
        editor.focused = true;
        editor.textField.selectAll();
        if (editor.validator != null) {
            editor.validator.setTarget(editor);
            editor.validator.displayValue(editor.textField.getText());
        }
    }

    /** The original text field is no longer in edit mode */
    @Override
    public final void focusLost(FocusEvent e) {
        // ignore temporary focus changes, or if the field did not have the focus
        if (e.isTemporary() || !editor.focused)
            return;

        // show change in editor status
        editor.focused = false;
        editor.textField.setCaretPosition(0);

        // when attention moving to the external target editor field, do not change its attached
        // target
        if (editor.validator == null //
                || !editor.validator.isTarget(editor)//
                || editor.validator.isTextField(e.getOppositeComponent()))
            return;

        // detach the external editor from this field
        editor.validator.setTarget((InputCallback) null);
    }
}
