package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *  Clears the running flag and updates the panel.
 */
final class CancelAction extends AbstractAction
{
    private CommandTablePanel owner;

    CancelAction(CommandTablePanel owner, String text)
    {
	super(text);
	this.owner = owner;
    }

    /**
     * Responds to user clicks
     *
     * @param   e   the action event
     */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
	owner.running = false;
	owner.messageBar.flush();
	owner.updateState();
    }
}
