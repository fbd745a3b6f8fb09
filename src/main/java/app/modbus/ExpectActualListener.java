package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import app.registers.ConnectionException;

/**
 *  Listens for the click of the Expect Actual button.
 */
final class ExpectActualListener implements ActionListener
{
    private CommandEditor owner;

    ExpectActualListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     *  Copies the actual outcome into the expected outcome.
     *
     *  @param event the action event
     */
    @Override
    public final void actionPerformed(ActionEvent event)
    {
	owner.messageBar.flush();

	ConnectionException connectionException =
	    owner.actualOutcome.getResponse();

	owner.expectedOutcome.setResponse(connectionException);
	owner.actualOutcome.setResponseStyled(connectionException, false);
	owner.currentEditor.refreshReceived();
	owner.refresh();
    }
}
