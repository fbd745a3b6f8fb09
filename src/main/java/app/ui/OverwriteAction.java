package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Completes the file selection when the user names a file which already exists,
 * but approves it anyway.
 */
final class OverwriteAction extends AbstractAction {
    private FileChooserDialog owner;

    OverwriteAction(FileChooserDialog owner, String label) {
        super(label);
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        owner.selectedFile = owner.chooser.getSelectedFile();
        owner.dialog.setVisible(false);
    }
}
