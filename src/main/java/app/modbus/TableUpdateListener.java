package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 *  Refreshes all rows of the command table on a change.
 */
final class TableUpdateListener implements ChangeEventListener
{
    private CommandTablePanel owner;

    TableUpdateListener(CommandTablePanel owner)
    {
	this.owner = owner;
    }

    /**
     *  Redisplays the command table.
     *
     *  @param event the ChangeEvent
     */
    @Override
    public final void stateChanged(ChangeEvent event)
    {
	owner.tableModel.fireTableRowsUpdated(
	    0, owner.commands.size() - 1);
    }
}
