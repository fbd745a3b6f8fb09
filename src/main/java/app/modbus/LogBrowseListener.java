/*
 * Opens the log file chooser, titled with the product name. When a file is chosen, it puts the
 * path into the file name field and refreshes enabling and buttons. A null result leaves the field
 * untouched.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

//!! Listener for browse button in logging panel
final class LogBrowseListener implements ActionListener {
  private LogSettingsPanel page;
  private MainController manager;

  LogBrowseListener(LogSettingsPanel page, MainController manager) {
    this.page = page;
    this.manager = manager;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    File file;

    file = page.logFile.showCustomDialog(manager.getProduct().getName() + ": Choose Log File", "Select",
                                         "Select file for logging output");
    if (file != null) {
      page.fileName.setValue(file.getPath());
      // Recomputes enabled state so that Apply and Reset reflect the new path.
      page.updateControls();
    }
  }
}
