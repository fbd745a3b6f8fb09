/*
 * Reloads every slave interface field from ConnectionConfig when the config reports a change,
 * discarding edits not yet applied.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for slave reloading
final class SlaveReloadListener implements ChangeEventListener {
  private SlaveInterfacePanel page;

  SlaveReloadListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.loadSettings();
  }
}
