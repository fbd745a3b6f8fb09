package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to cancel an input session and restore the previous content. */
final class ResetAction extends AbstractAction {
    private InlineEditor inputField;

    ResetAction(InlineEditor f) {
        super();
        inputField = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (inputField.target == null)
            return;
        inputField.textField.setText(inputField.target.getText());
        inputField.target.close();
        inputField.setTarget(null);
    }
}
