package app.modbus;

/**
 *  Updates the panel state on a state change.
 */
final class ReloadListener implements StateListener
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
}
