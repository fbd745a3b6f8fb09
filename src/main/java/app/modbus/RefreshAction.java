/*
 * On each action event, reloads the owning CommandPanel; the event itself is not examined.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {

  private CommandPanel owner;

  RefreshAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    owner.reload();
  }
}
