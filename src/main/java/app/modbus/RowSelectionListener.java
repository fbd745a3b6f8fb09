package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  Listens for selection changes.
 */
final class RowSelectionListener implements ListSelectionListener
{
    private CommandTablePanel owner;

    RowSelectionListener(CommandTablePanel owner)
    {
	this.owner = owner;
    }

    /**
     *  Display details of the newly selected command.
     *
     *  @param event the ListSelectionEvent
     */
    @Override
    public final void valueChanged(ListSelectionEvent event)
    {
	if (event.getValueIsAdjusting())
	    return;
	int row;
	Command command;

	row = owner.table.getSelectedRow();
	command = row < 0 ? null : owner.commands.getAt(row);
	owner.commands.getSelection().setValue(command);
    }
}
