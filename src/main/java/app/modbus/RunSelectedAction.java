package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunSelectedAction implements ActionListener
{
    private CommandTablePanel owner;

    RunSelectedAction(CommandTablePanel owner)
    {
	this.owner = owner;
    }

    /**
     * Runs the selected commands with the run toggle button.
     *
     * @param   e   the action event
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	Command [] commands = owner.selectedCommands();

	owner.runCommands(commands, owner.runToggle);
    }
}
