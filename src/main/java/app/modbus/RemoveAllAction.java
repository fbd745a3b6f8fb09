package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Removes the selected commands from the command table.
 */
final class RemoveAllAction extends AbstractAction
{
    private CommandTablePanel owner;

    RemoveAllAction(CommandTablePanel owner, String text)
    {
	super(text);
	this.owner = owner;
    }

    /**
     *  Handles menu selection by removing selected commands from the
     *  command table.
     *
     *  @param e the action event
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	owner.messageBar.flush();

	Command [] matches = owner.selectedCommands();

	for (int i = 0; i < matches.length; i++)
	    owner.commands.remove(matches[i]);
	owner.running = false;
	owner.updateState();
    }
}
