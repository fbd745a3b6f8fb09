package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//!! Listener for reset button in slave interface panel
final class SlaveResetListener implements ActionListener {
  private SlaveInterfacePanel page;

  SlaveResetListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    page.reset();
  }
}
