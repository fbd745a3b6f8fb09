/*
 * Validates the owning CommandPanel's edit form on the Swing event thread, then builds a command
 * from the current panel and swaps it into the repository in place of the selected one. All state
 * it reads and writes lives on the owner. The name must be non-empty and must not belong to
 * another command. Only after the replacement does it update the selection, flush the toolbar and
 * refresh the buttons.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EdtGuard;
import app.registers.ConnectionException;

/* Store the edited command in place of the selected one.
 */
final class AddCommandAction implements ActionListener {

  private CommandPanel owner;

  AddCommandAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ConnectionException exception;
    Command cmd;
    String oldName;

    EdtGuard.checkEventDispatchThread();
    if (owner.selectedCommand == null) return;
    if (!owner.currentPanel.isValid()) return;
    if (!owner.nameField.isValid()) return;
    if (!owner.descriptionField.isValid()) return;
    oldName = owner.nameField.getText();
    if (oldName.equals("")) {
      owner.editToolbar.showError("Name missing");
      return;
    }
    cmd = owner.commandRepository.findByName(oldName);
    // A match that is the selected command itself is allowed, so saving under an unchanged name
    // passes; any other command with this name blocks the save.
    if (cmd != null && cmd != owner.selectedCommand) {
      owner.editToolbar.showError("Command '" + oldName + "' is already defined");
      return;
    }
    exception = null;
    if (owner.testerMode) {
      exception = owner.expectedOutcome.getResponse();
      // In tester mode an expected response whose error code is 0 counts as no expected exception,
      // so the stored command carries null.
      if (exception != null && exception.getErrorCode() == 0) {
        exception = null;
      }
    }
    cmd = owner.currentPanel.createCommand(oldName,
                                              owner.descriptionField.getText(),
                                              exception);
    // The old selectedCommand reference must still be in place here, because the next line
    // overwrites it.
    owner.commandRepository.replace(owner.selectedCommand, cmd);
    owner.selectedCommand = cmd;
    owner.editToolbar.flush();
    owner.refreshButtons();
  }
}
