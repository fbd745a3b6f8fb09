package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//!! Listener for reset button in interface panel
final class InterfaceResetListener implements ActionListener {
  private InterfaceSettingsPanel page;

  InterfaceResetListener(InterfaceSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    page.loadSettings();
  }
}
