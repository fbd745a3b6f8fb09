package app.ui;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the focus on when the Enter key is used and the content is valid.
 */
final class EnterKeyListener implements ActionListener {
    /** The enclosing field */
    private TextInputField editor;

    EnterKeyListener(TextInputField editor) {
        this.editor = editor;
    }

    /*
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // move the focus to next component if okay to leave the current one
        if (editor.isValid())
            KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
    }
}
