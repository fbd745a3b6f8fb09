package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Closes the dialog without a selection; bound to the Escape key.
 */
final class CancelAction extends AbstractAction {
    private FileChooserDialog owner;

    /**
     * Creates an action for the specified dialog.
     */
    CancelAction(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent action) {
        assert owner.selectedFile == null;
        owner.dialog.setVisible(false);
    }
}
