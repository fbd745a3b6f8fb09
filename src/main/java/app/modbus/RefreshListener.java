/*
 * Re-runs the command editor's refresh on each state change of the controller it is registered
 * with.
 */
package app.modbus;

/**	Refreshes the display
*/
final class RefreshListener implements StateListener
{
    private CommandEditor owner;

    RefreshListener(CommandEditor owner)
    {
	this.owner = owner;
    }

    @Override
    public final void stateChanged(State state)
    {
	owner.refresh();
    }
}
