package app.modbus;

import java.io.IOException;

import javax.swing.JToggleButton;

import app.registers.ConnectionException;
import app.registers.ResponseTimeEstimator;
import app.registers.TransactionConnection;
import uk.co.norrotec.util.SiFormat;

/**
 *  Background task to send multiple commands.
 */
final class MultiCommandTask implements BackgroundTask
{
    private CommandTablePanel owner;
    private Command [] commands;
    private JToggleButton runToggle;
    private TransactionConnection connection;
    private ResponseTimeEstimator timer;
    private boolean failed;

    /**
     *  Creates a new MultiCommandTask object.
     *
     *  @param   owner  the command table panel
     *  @param   commands   the Modbus commands to execute
     *  @param   runToggle    the run toggle button, or null
     *  @param   connection the connection to use to send the commands
     */
    MultiCommandTask(CommandTablePanel owner,
	Command [] commands, JToggleButton runToggle,
	TransactionConnection connection)
    {
	this.owner = owner;
	this.commands = commands;
	this.runToggle = runToggle;
	this.connection = connection;
	timer = new ResponseTimeEstimator();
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
	Object value;
	int delay;
	Result actual;

	// The request delay setting holds an Integer, used as milliseconds between consecutive
	// commands.
	value = owner.context.getSettings().getRequestDelay().getValue();
	delay = ((Integer)value).intValue();
	owner.setProgress(0);
	for (int i = 0; i < commands.length; i++)
	{
	    // Checked before each command, so deselecting the toggle stops the run after the command
	    // in progress.
	    if (runToggle != null && !runToggle.isSelected())
		break;
	    // No pause before the first command, and a zero delay skips sleeping entirely.
	    if (i != 0 && delay != 0)
		Thread.sleep(delay);
	    Command command = commands[i];

	    owner.commands.getSelection().setValue(command);
	    command.execute(connection, owner.context);
	    actual = command.getResult();
	    // In test mode a mismatch is counted and the run continues; in normal mode the first
	    // exception stops it.
	    if (owner.testMode)
	    {
		Result expected;

		expected = command.getExpectedResult();
		if (expected != null && !expected.matches(actual))
		    owner.failureCount++;
	    }
	    else
	    {
		ConnectionException error;

		error = actual.getException();
		if (error != null)
		{
		    owner.messageBar.showThrowable(error);
		    failed = true;
		    break;
		}

		// Only responses without an exception feed the response time estimate.
		timer.recordResponseTime(actual.getResponseTime());
	    }
	}
    }

    /**
     *  Called by the task executer after the task has finished.
     */
    @Override
    public final void onSuccess()
    {
	owner.commands.fireChanged();
	if (owner.testMode)
	{
	    String text;

	    // Exits the process only for a run without a toggle button that had no failures.
	    if (runToggle == null && owner.failureCount == 0)
		System.exit(0); // No run toggle and no failures: exit
	    if (commands.length > 1)
	    {
		text = owner.failureCount == 0 ? "All tests passed" :
		    owner.failureCount == 1 ? "1 test failed" :
		    owner.failureCount + " tests failed";
		owner.messageBar.showPlain(text);
	    }
	    else
		owner.messageBar.flush();
	}
	else if (!failed) // Normal mode
	{
	    if (commands.length > 1)
		owner.messageBar.showPlain("Commands sent");
	    else
	    {
		long value;

		// A single command shows the smoothed response time; multiple commands show a summary
		// instead.
		value = timer.getSmoothedValue();
		owner.messageBar.showPlain(
		    "OK - response time " + SiFormat.formatSeconds(value));
	    }
	}
	// Deselects the toggle so a looping run ends in the stopped state.
	if (runToggle != null)
	    runToggle.setSelected(false);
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
	// An I/O error drops the connection.
	if (e instanceof IOException)
	    owner.connection.disconnect();
	if (runToggle != null)
	    runToggle.setSelected(false);
    }
}
