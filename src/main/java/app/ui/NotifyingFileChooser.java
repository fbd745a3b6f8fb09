package app.ui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file-chooser which clears the status line on events which change the
 * selection, so that the status message relates to the current selection.
 */
final class NotifyingFileChooser extends JFileChooser {
    private FileChooserDialog owner;

    /**
     * Creates a file-chooser which manages the status line of the specified dialog.
     */
    NotifyingFileChooser(FileChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void setCurrentDirectory(File newdir) {
        if (owner != null)
            owner.status.flush();
        super.setCurrentDirectory(newdir);
    }

    @Override
    public final void setSelectedFile(File newFile) {
        if (owner != null)
            owner.status.flush();
        super.setSelectedFile(newFile);
    }
}
