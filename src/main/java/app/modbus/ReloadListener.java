package app.modbus;

import app.events.ChangeListenerAdapter;

/**
 *  Updates the panel state on a state change, or a change of the command list.
 */
final class ReloadListener extends ChangeListenerAdapter
    implements StateListener
{
    private CommandTablePanel owner;

    ReloadListener(CommandTablePanel owner)
    {
	this.owner = owner;
    }

    /**
     * Respond to a state change.
     *
     * @param state the (new) state
     */
    @Override
    public final void stateChanged(State state)
    {
	owner.updateState();
    }

    /**
     * Respond to a change of the command list.
     */
    @Override
    public final void onChange()
    {
	owner.updateState();
    }
}
