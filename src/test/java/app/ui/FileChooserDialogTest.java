package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file dialog used for the log file and configuration files. */
class FileChooserDialogTest {
	@TempDir
	Path dir;

	/** Saving over another existing file is only accepted after Overwrite. */
	@Test
	void saveAsksBeforeOverwriting() throws Exception {
		File existing = Files.createFile(dir.resolve("old.xml")).toFile();
		Object[] seen = new Object[2];
		File[] chosen = new File[1];
		EventQueue.invokeAndWait(() -> {
			FileChooserDialog fc = new FileChooserDialog(null);
			fc.setDirectory(dir.toFile());
			EventQueue.invokeLater(() -> {
				fc.chooser.setSelectedFile(existing);
				fc.chooser.approveSelection();
				seen[0] = fc.selectedFile;
				seen[1] = fc.dialog.isVisible();
				fc.overwriteAction.actionPerformed(null);
			});
			chosen[0] = fc.showSaveDialog("Save Configuration", "Save", "Save configuration to file");
			fc.dialog.dispose();
		});
		assertNull(seen[0]);
		assertTrue((Boolean) seen[1]);
		assertEquals(existing, chosen[0]);
	}
}
