package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**	Forwards message bar state changes to the editor's listeners
*/
final class CommandListChangeListener implements ChangeEventListener
{
    private CommandEditor owner;

    CommandListChangeListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     *  Handle state change
     *
     *  @param event the ChangeEvent
     */
    @Override
    public final void stateChanged(ChangeEvent event)
    {
	owner.listeners.fireStateChanged(owner, false);
    }
}
