/*
 * Applies the logging page's edits: it clears old messages, validates, copies every field into the
 * Logger, notifies the Logger's observers and greys out Apply and Reset. Nothing is written when
 * validation fails, and the error stays in the status panel.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import uk.co.norrotec.util.LogLevel;

//!! Listener for apply button in logging panel
final class LogApplyListener implements ActionListener {
  private LogSettingsPanel page;

  LogApplyListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    page.statusPanel.flush();
    if (page.validate()) {
      // Copying follows validate because validate may raise an all-NONE terminal level to ERROR,
      // and the raised level is the one that must be stored.
      page.settings.getTerminalLevel().setValue(page.terminalLevel.getValue());
      page.settings.getFileLevel().setValue(page.fileLevel.getValue());
      page.settings.getMaxFileSize().setValue(page.maxFileSize.getValue());
      page.settings.setFileName((String)page.fileName.getValue());
      page.settings.setSyslogLevel((LogLevel)page.syslogLevel.getValue());
      page.settings.setWindowsLevel((LogLevel)page.windowsLevel.getValue());
      page.settings.notifyChanged();
      page.setButtonsEnabled(false);
    }
  }
}
