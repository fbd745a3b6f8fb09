package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for changes to the log settings
final class LoggerChangeListener implements ChangeEventListener {
  private LogSettingsPanel page;

  LoggerChangeListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.loadSettings();
  }
}
