package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 *  Responds to change of command type.
 */
final class CommandTypeListener implements ChangeEventListener
{
    private CommandEditor owner;

    CommandTypeListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    /**
     *  Handle the event.
     *
     *  @param event the ChangeEvent
     */
    @Override
    public final void stateChanged(ChangeEvent event)
    {
	CustomCommandView source =
	    (CustomCommandView)owner.typeSelector.getValue();

	if (source != null)
	    owner.selectEditor(source);
    }
}
