/*
 * Runs one command against a transaction connection as a background task and reports the outcome
 * on its owning CommandPanel. execute does the transaction using the panel's command set.
 * onSuccess and onError both reload the command into the panel before reporting, so the panel
 * shows the command's latest state.
 */
package app.modbus;

import java.io.IOException;

import javax.swing.Action;

import app.registers.ConnectionException;
import app.registers.TransactionConnection;
import uk.co.norrotec.util.SiFormat;
import uk.co.norrotec.util.ThrowableUtil;

final class TestCommandTask implements BackgroundTask {

  private CommandPanel owner;

  private Command command;
  private TransactionConnection request;

  TestCommandTask(CommandPanel panel, Command cmd, TransactionConnection conn) {
    owner = panel;
    command = cmd;
    request = conn;
  }

  @Override
  public final void execute() throws IOException, InterruptedException {
    command.execute(request, owner.commandSet);
  }

  @Override
  public final void onSuccess() {
    ConnectionException error;
    Result result;

    owner.loadCommand(command);
    result = command.getResult();
    error = (result == null ? null : result.getException());
    // A transaction can complete yet carry a connection error inside its result; that case is
    // reported as an error, not as success.
    if (error != null) {
      owner.reporter.error(ThrowableUtil.getHelpId(error),
              ThrowableUtil.getDescription(error));
    } else if (!owner.testerMode && result != null) {
      owner.editToolbar.showPlain("OK - response time " +
                                         SiFormat.formatSeconds(result.getResponseTime()),
              new Action[0]);
    }
  }

  @Override
  public final void onError(Exception e) {
    owner.loadCommand(command);
    owner.editToolbar.showThrowable(e);
    owner.reporter.error(ThrowableUtil.getHelpId(e), ThrowableUtil.getDescription(e));
    // Only I/O failures drop the connection; other exceptions leave it open.
    if (e instanceof IOException) {
      owner.connectionManager.disconnect();
    }
  }
}
