package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the focus to the external validator when it is attached to the edited cell. Installed as
 * an action handler for the text field that is being edited.
 */
final class MirrorAction extends AbstractAction {
    /**
     * @serial
     */
    private TableCellEditor2 editor;

    /**
     * Creates the mirror action for a particular editor.
     * 
     * @param editor
     *            the editor being mirrored
     */
    MirrorAction(TableCellEditor2 editor) {
        this.editor = editor;
    }

    /*
     * @see AbstractAction#actionPerformed(ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (editor.validator != null && editor.validator.isTarget(editor.cellTarget))
            editor.validator.requestFocus();
    }
}
