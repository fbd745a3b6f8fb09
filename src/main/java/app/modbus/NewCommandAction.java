/*
 * On the event thread, and only when the current panel is valid, creates a command with null name
 * and empty description and passes it to the owner's sendCommand. In tester mode it carries the
 * expected response, without AddCommandAction's clearing of error code 0.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EdtGuard;

final class NewCommandAction implements ActionListener {

  /* Add new command
   */

  private CommandPanel owner;

  NewCommandAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Command cmd;

    EdtGuard.checkEventDispatchThread();
    if (!owner.currentPanel.isValid()) return;
    cmd = owner.currentPanel.createCommand(null, "", (owner.testerMode ?
            owner.expectedOutcome.getResponse() : null));
    owner.sendCommand(cmd);
  }
}
