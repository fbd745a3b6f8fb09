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

    owner.editToolbar.clear();
    exception = owner.actualOutcome.getError();
    owner.expectedOutcome.setError(exception);
    owner.actualOutcome.setError(exception, false);
    owner.currentPanel.clear();
    owner.refreshButtons();
  }
}
