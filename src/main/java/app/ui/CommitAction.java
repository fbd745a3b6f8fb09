/*
 * Swing action that passes an inline editor's field text, filtered through InlineEditor.readValue,
 * to the editor's target, then closes and detaches that target.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Action to commit content of an input field and close the editing session. */
final class CommitAction extends AbstractAction {
    private InlineEditor inputField;

    CommitAction(InlineEditor f) {
        super();
        inputField = f;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        if (inputField.target == null)
            return;
        String value;
        value = InlineEditor.readValue(inputField,
                inputField.textField.getText());
        // A null result leaves the target attached and open, so editing continues.
        if (value == null)
            return;
        inputField.target.accept(value);
        inputField.target.close();
        // Clearing the target makes a repeated trigger return early.
        inputField.setTarget(null);
    }
}
