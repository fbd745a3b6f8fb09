/*
 * Handles the Test (or Send) button. It builds an unnamed command with an empty description from
 * the current view and the chosen expected outcome, then submits a SendCommandTask carrying that
 * command and a live transaction connection through the editor's connection.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.registers.TransactionConnection;

/**
 *  Listens for test (send) button clicks.
 */
final class TestListener implements ActionListener
{
    private CommandEditor owner;

    TestListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     *  Handles button clicks by invoking the current custom command view.
     *
     *  @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
	EdtGuard.checkEventDispatchThread();

	if (!owner.currentEditor.isValid())
	    return;

	ConnectionException expected;
	Command command;
	TransactionConnection term;

	expected = owner.testMode ? owner.expectedOutcome.getResponse() :
	    null;
	command = owner.currentEditor.createCommand(
	    null, "", expected);
	term = owner.connection.getConnection();
	// With no connection nothing is sent, and the earlier messages are left in place apart from
	// the I100 error.
	if (term == null)
	{
	    owner.messageBar.showError("I100", "Connection closed");
	    return;
	}

	// Old messages are flushed before the progress message, so only "Sending command ..." is shown
	// while the task is pending.
	owner.messageBar.flush();
	owner.messageBar.showPlain("Sending command ...");
	owner.connection.submit(
	    new SendCommandTask(owner, command, term));
    }
}
