/*
 * On any log field edit, clears stale status messages and recomputes which controls and buttons
 * are enabled.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for change updates in log panel
final class LogChangeListener implements ChangeEventListener {
  private LogSettingsPanel page;

  LogChangeListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.statusPanel.flush();
    page.updateControls();
  }
}
