/*
 * Passes status panel changes on to the slave interface page's listeners, which read isReadOnly
 * from whether an error is showing.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for slave interface changes
final class SlaveInterfaceChangeListener implements ChangeEventListener {
  private SlaveInterfacePanel page;

  SlaveInterfaceChangeListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.notifyChanged();
  }
}
