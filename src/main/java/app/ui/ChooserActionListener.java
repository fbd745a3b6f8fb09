/*
 * Validates an approve or cancel action from the owning dialog's file chooser before hiding the
 * dialog. An approval is checked against the dialog's mode: save or open mode requires write
 * access to the file, or to its parent if the file is new, save mode also warns before replacing
 * an existing file other than the initial one, and neither mode requires an existing readable
 * file. Only a selection that passes is stored in the dialog's selectedFile, and any failed check
 * leaves the dialog open with a status message.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Responds to an attempt by the user to approve or cancel a file selection.
 * Validates the selection, and closes the dialog as appropriate. Rejected
 * approvals are reported via the dialog's status panel.
 */
final class ChooserActionListener implements ActionListener {
    private FileChooserDialog owner;

    /**
     * Creates a listener for the specified dialog.
     */
    ChooserActionListener(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void actionPerformed(ActionEvent action) {
        final String command = action.getActionCommand();
        if (command.equals(JFileChooser.APPROVE_SELECTION)) {
            final File fileName = owner.chooser.getSelectedFile();
            // With no selected file the dialog stays open and no status message is shown.
            if (fileName == null) return;
            owner.status.flush();
            if (owner.saveMode || owner.openMode) {
                if (fileName.exists()) {
                    if (!fileName.canWrite()) {
                        owner.status.showError("Can't write to file: Permission denied");
                        return;
                    }
                } else {
                    // The absolute form gives a relative name such as "out.txt" a parent directory
                    // to check; only a root path yields a null parent, which skips the check.
                    final File parent = fileName.getAbsoluteFile().getParentFile();
                    if (parent != null && !parent.canWrite()) {
                        owner.status.showError("Can't create file: Permission denied");
                        return;
                    }
                }
            }
            // Reselecting the dialog's initial file saves over it without the overwrite warning.
            if (owner.saveMode && fileName.exists() && !fileName.equals(owner.initialFile)) {
                owner.status.showWarning("File exists", owner.overwriteAction);
                return;
            }
            // Neither mode means the selection is read, so it must already exist and be readable.
            if (!owner.saveMode && !owner.openMode) {
                if (!fileName.exists()) {
                    owner.status.showError("File does not exist");
                    return;
                } else {
                    if (!fileName.canRead()) {
                        owner.status.showError("Can't read file: Permission denied");
                        return;
                    }
                }
            }
            owner.selectedFile = fileName;
        } else if (command.equals(JFileChooser.CANCEL_SELECTION)) {
            assert owner.selectedFile == null;
        } else return;
        // Reached only after an accepted approval or a cancel.
        owner.dialog.setVisible(false);
    }
}
