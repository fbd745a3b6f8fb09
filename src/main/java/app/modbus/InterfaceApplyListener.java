package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//!! Listener for apply button in interface panel
final class InterfaceApplyListener implements ActionListener {
  private InterfaceSettingsPanel page;

  InterfaceApplyListener(InterfaceSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (page.socketPanel.isValid()) {
      page.socketPanel.saveValue(page.settings);
      page.setButtonsEnabled(false);
    }
  }
}
