package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the focus to the external validator when it is attached to the text field. Installed as
 * an action handler by {@link TextInputField}.
 */
final class MirrorTextAction extends AbstractAction {
    /**
     * @serial
     */
    private TextInputField editor;

    /**
     * Creates the mirror action for a particular editor.
     * 
     * @param editor
     *            the text field being mirrored
     */
    MirrorTextAction(TextInputField editor) {
        this.editor = editor;
    }

    /*
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (editor.validator != null && editor.validator.isTarget(editor))
            editor.validator.requestFocus();
    }
}
