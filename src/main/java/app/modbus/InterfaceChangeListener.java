package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for changes of the fields and messages in interface panel
final class InterfaceChangeListener implements ChangeEventListener {
  private InterfaceSettingsPanel page;

  InterfaceChangeListener(InterfaceSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    page.setButtonsEnabled(page.isRequired());
  }
}
