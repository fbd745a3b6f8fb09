package app.ui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Listen for the input field gaining or losing focus,
 *  so that it can be selected or committed at the appropriate times.
 */
final class FocusCommitListener implements FocusListener {
    private InlineEditor inputField;

    FocusCommitListener(InlineEditor f) {
        super();
        inputField = f;
    }

    @Override
    public final void focusGained(FocusEvent e) {
        if (e.isTemporary() || inputField.focused)
            return;
        // Select the entire text on focus receipt.
        inputField.textField.selectAll();
        inputField.focused = true;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (e.isTemporary() || !inputField.focused)
            return;
        inputField.focused = false;

        if (inputField.target == null)
            return;
        String value;
        value = InlineEditor.readValue(inputField,
                inputField.textField.getText());
        assert (value != null);
        inputField.target.accept(value);
        inputField.setTarget(null);
    }
}
