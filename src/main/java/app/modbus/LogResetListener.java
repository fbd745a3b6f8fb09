package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//!! Listener for reset button in logging panel
final class LogResetListener implements ActionListener {
  private LogSettingsPanel page;

  LogResetListener(LogSettingsPanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    page.reset();
  }
}
