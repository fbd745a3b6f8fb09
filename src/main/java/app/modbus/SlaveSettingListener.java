/*
 * On any edit to a slave interface field or card, clears old status messages and enables Apply and
 * Reset only if isRequired finds unapplied changes.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for slave setting changes
final class SlaveSettingListener implements ChangeEventListener {
  private SlaveInterfacePanel page;

  SlaveSettingListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.statusPanel.flush();
    page.setButtonsEnabled(page.isRequired());
  }
}
