/*
 * Forwards status panel changes to the log page's own listeners, because the page's read-only
 * state depends on whether an error is showing.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for log refresh
final class LogRefreshListener implements ChangeEventListener {
  private LogSettingsPanel page;

  LogRefreshListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.notifyChanged();
  }
}
