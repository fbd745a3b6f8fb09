package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.TransactionConnection;
import app.ui.SwingHelper;
import uk.co.norrotec.util.SiFormat;
import uk.co.norrotec.util.ThrowableUtil;

/**
 *  Background task to send a command.
 */
final class SendCommandTask implements BackgroundTask
{
    private CommandEditor owner;
    private Command command;
    private TransactionConnection connection;

    /**
     *  Creates a new SendCommandTask object.
     *
     *  @param   owner  the command editor
     *  @param   command    the Modbus command to execute
     *  @param   connection the connection to use to send the command
     */
    SendCommandTask(CommandEditor owner, Command command,
	TransactionConnection connection)
    {
	this.owner = owner;
	this.command = command;
	this.connection = connection;
    }

    /**
     *  Executes the task.
     *
     *  @throws  IOException  if there is an I/O error
     *  @throws  InterruptedException    to cancel the task
     */
    @Override
    public final void execute() throws IOException, InterruptedException
    {
	command.execute(connection, owner.config);
    }

    /**
     *  Called by the task executer after the task has finished.
     */
    @Override
    public final void onSuccess()
    {
	owner.messageBar.flush();

	Result actual = command.getResult();
	ConnectionException error;

	// The result may be null, and then no error is logged or styled.
	error = actual == null ? null : actual.getException();
	if (error != null)
	{
	    owner.errorLog.error(
		ThrowableUtil.getHelpId(error),
		ThrowableUtil.getDescription(error));
	}

	owner.currentEditor.setResult(actual);

	if (owner.testMode)
	{
	    Result expected;
	    String text;
	    boolean styled;
	    ConnectionException expectedError;

	    SwingHelper.setActive(owner.expectButton, true);
	    expected = command.getExpectedResult();
	    expectedError = expected == null ? null :
		expected.getException();
	    // With no expected error, any error is highlighted; otherwise it is highlighted unless it
	    // is the same error as expected.
	    styled = actual != null &&
		(expectedError == null ? error != null :
		!expectedError.isSameError(error));
	    // A null result clears the outcome; success is shown as ConnectionException.DEFAULT.
	    owner.actualOutcome.setResponseStyled(
		actual == null ? null : (error == null ?
		ConnectionException.DEFAULT : error), styled);
	    // Pass or fail is reported only when both an actual and an expected result exist.
	    if (actual != null && expected != null)
	    {
		if (expected.matches(actual))
		{
		    text = "Test passed";
		    owner.messageBar.showPlain(text);
		}
		else
		{
		    text = "Test failed";
		    owner.messageBar.showError(text);
		}
	    }
	    owner.refresh();
	}
	else
	{
	    // The response time is shown only for a result without an error.
	    if (actual != null && error == null)
	    {
		owner.messageBar.showPlain(
		    "OK - response time " +
		    SiFormat.formatSeconds(actual.getResponseTime()));
	    }
	}
    }

    /**
     *  Called by the task executer if an error occurs.
     *
     *  @param e the exception that caused the error
     */
    @Override
    public final void onError(Exception e)
    {
	owner.messageBar.showThrowable(e);
	owner.errorLog.error(
	    ThrowableUtil.getHelpId(e),
	    ThrowableUtil.getDescription(e));
	// An I/O error drops the connection, unlike errors reported inside the result.
	if (e instanceof IOException)
	    owner.connection.disconnect();
    }
}
