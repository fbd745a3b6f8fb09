package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *  Listens for clicks of the reset button.
 */
final class ResetListener implements ActionListener
{
    private CommandEditor owner;

    ResetListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     *  Handles button clicks by clearing all fields.
     *
     *  @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
	owner.messageBar.flush();
	owner.showCommand(null);
    }
}
