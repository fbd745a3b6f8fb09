package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * A file-choose dialog wrapping a {@link javax.swing.JFileChooser}, which
 * checks user selections for validity and reports errors to a
 * {@link MessagePanel}. The checks are for the file-system accessibility of
 * the selected file at the time of approval, and are not related to any
 * filters.
 */
public class FileChooserDialog {
	final JFileChooser chooser;
	final BaseDialog dialog;
	final MessagePanel status;
	
	File selectedFile = null, initialFile = null;
	boolean saveMode = false, openMode = false;

	/**
	 * Allows the user to confirm the choice of file to be overwritten.
	 */
	final Action overwriteAction;

	/**
	 * Creates a file-choose dialog.
	 * 
	 * @param owner the owning window.
	 */
	public FileChooserDialog(WindowHost owner) {
		this(owner, null);
	}

	/**
	 * Creates a file-choose dialog.
	 * 
	 * @param owner the owning window.
	 * @param accessory not used.
	 */
	private FileChooserDialog(WindowHost owner,
			JComponent accessory) {
		status = new MessagePanel("fc");
		dialog = BaseDialog.create(owner);
		final Container content = dialog.getContentPane();
		chooser = new NotifyingFileChooser(this);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		content.add(chooser, BorderLayout.CENTER);
		content.add(status, BorderLayout.SOUTH);
		dialog.pack();
		overwriteAction = new OverwriteAction(this, "Overwrite");
		overwriteAction.putValue(Action.SHORT_DESCRIPTION,
				"Overwrite the file");
		overwriteAction.putValue(Action.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_O));
		chooser.addActionListener(new ChooserActionListener(this));
		SwingHelper.bindKey(dialog.getRootPane(), "ESCAPE_KEY", KeyEvent.VK_ESCAPE, 0,
				new CancelAction(this));
	}

	/**
	 * Sets the selected file in the dialog box.
	 */
	public final void setSelection(File currentFile) {
		chooser.setSelectedFile(currentFile);
	}

	/**
	 * Sets the current directory of the dialog box.
	 * 
	 * @param directory the directory.
	 */
	public final void setDirectory(File directory) {
		chooser.setCurrentDirectory(directory);
	}

	/**
	 * Common code for the various showXXXDialog methods. Clears the status
	 * panel, and sets the dialog title and the text on the OK button of the
	 * chooser.
	 * 
	 * @param title the dialog title.
	 * @param button the button text.
	 * @param tip the button tool-tip.
	 * 
	 * @return the selected file (null if the dialog was cancelled).
	 */
	private File showDialog(final String title, final String button,
			final String tip) {
		dialog.setTitle(title);
		chooser.setApproveButtonText(button);
		chooser.setApproveButtonToolTipText(tip);
		status.flush();
		initialFile = chooser.getSelectedFile();
		selectedFile = null;
		dialog.setVisible(true);
		return selectedFile;
	}

	/**
	 * Pops up a "File Open" dialog box. Modifies the text of the approve button
	 * to match the specified text.
	 * 
	 * @return the selected file (null if the dialog was cancelled).
	 * 
	 * @see #showDialog
	 */
	public final File showOpenDialog(String title, String button, String tip) {
		saveMode = false;
		openMode = false;
		return showDialog(title, button, tip);
	}

	/**
	 * Pops up a "File Save" dialog box. Modifies the text of the approve button
	 * to match the specified text.
	 * 
	 * @return the selected file (null if the dialog was cancelled).
	 * 
	 * @see #showDialog
	 */
	public final File showSaveDialog(String title, String button, String tip) {
		saveMode = true;
		openMode = false;
		return showDialog(title, button, tip);
	}

	/**
	 * Pops up a file-choose dialog box for a writable file, without asking
	 * before overwriting. Modifies the text of the approve button to match the
	 * specified text.
	 * 
	 * @return the selected file (null if the dialog was cancelled).
	 * 
	 * @see #showDialog
	 */
	public final File showCustomDialog(String title, String button,
			String tip) {
		saveMode = false;
		openMode = true;
		return showDialog(title, button, tip);
	}
}
