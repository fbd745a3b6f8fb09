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
  public final void complete() {
    ConnectionException error;
    Result result;

    owner.loadCommand(command);
    result = command.getResult();
    error = (result == null ? null : result.getError());
    if (error != null) {
      owner.parent.reportError(ThrowableUtil.getHelpId(error),
              ThrowableUtil.getMessage(error));
    }
    if (!owner.testerMode && result != null) {
      owner.editToolbar.showMessage("OK - response time " +
                                         SiFormat.formatSeconds(result.getResponseTime()),
              new Action[0]);
    }
  }

  @Override
  public final void fail(Exception e) {
    owner.loadCommand(command);
    owner.editToolbar.showException(e);
    owner.parent.reportError(ThrowableUtil.getHelpId(e), ThrowableUtil.getMessage(e));
    if (e instanceof IOException) {
      owner.connectionManager.disconnect();
    }
  }
}
