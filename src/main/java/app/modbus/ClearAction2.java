package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Clears all commands from the command table.
 */
final class ClearAction2 extends AbstractAction
{
    private CommandTablePanel owner;

    ClearAction2(CommandTablePanel owner, String text)
    {
	super(text);
	this.owner = owner;
    }

    /**
     *  Handles menu selection by clearing the command table.
     *
     *  @param e the action event
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	owner.messageBar.flush();
	owner.commands.clear();
	owner.running = false;
	owner.updateState();
    }
}
