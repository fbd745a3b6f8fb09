/*
 * Handles the Save button. It validates the current view, name and description, and rejects an
 * empty or already used name with a message. It then builds a command from the current view, adds
 * it to the command table, selects it there and clears the name field.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.events.EdtGuard;
import app.registers.ConnectionException;

/**
 *  Save button listener.
 */
final class SaveCommandListener implements ActionListener
{
    private CommandEditor owner;

    SaveCommandListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     * Handles button clicks by adding the current command definition to
     * the command table.
     *
     * @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
	EdtGuard.checkEventDispatchThread();
	// Invalid view, name or description fields stop the save without a message from this method.
	if (!owner.currentEditor.isValid())
	    return;
	if (!owner.nameField.isValid())
	    return;
	if (!owner.descriptionField.isValid())
	    return;
	String name = owner.nameField.getEditedText();
	if (name.equals(""))
	{
	    owner.messageBar.showError("Name missing");
	    return;
	}
	if (owner.commandTable.findByName(name) != null)
	{
	    owner.messageBar.showError(
		"Command '" + name + "' is already defined");
	    return;
	}

	ConnectionException expected = null;
	Command command;

	if (owner.testMode)
	{
	    expected = owner.expectedOutcome.getResponse();
	    // An expected outcome with error code 0 is stored as null, so only a nonzero error code
	    // becomes the saved command's expected error.
	    if (expected != null && expected.getErrorCode() == 0)
		expected = null;
	}
	command = owner.currentEditor.createCommand(name,
	    owner.descriptionField.getText(), expected);
	owner.commandTable.add(command);
	owner.commandTable.getSelection().setValue(command);
	// Clearing the name makes the following refresh deactivate Save, because the name is now
	// empty.
	owner.nameField.applyText("");
	owner.refresh();
    }
}
