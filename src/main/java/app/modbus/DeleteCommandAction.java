/*
 * Flushes pending toolbar edits, then copies the actual outcome's response into the expected
 * outcome. It re-sets the actual response with the styling flag false, then refreshes the received
 * view and the buttons.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.registers.ConnectionException;

final class DeleteCommandAction implements ActionListener {

  private CommandPanel owner;

  DeleteCommandAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ConnectionException exception;

    owner.editToolbar.flush();
    exception = owner.actualOutcome.getResponse();
    owner.expectedOutcome.setResponse(exception);
    owner.actualOutcome.setResponseStyled(exception, false);
    owner.currentPanel.refreshReceived();
    owner.refreshButtons();
  }
}
