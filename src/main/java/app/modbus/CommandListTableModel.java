package app.modbus;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

import app.registers.ConnectionException;
import app.ui.SizeChangeListener;

/**
 *	Rows of the command table: one per command of the command list, with
 *	the outcome of its last run
 */
final class CommandListTableModel extends AbstractTableModel
    implements ListDataListener, SizeChangeListener
{
    private static final String[] COLUMNS =
	{ "Name", "Type", "Description", "Outcome" };

    /** Column of the outcome */
    static final int OUTCOME = 3;

    private final CommandList commands;

    CommandListTableModel(CommandList commands)
    {
	this.commands = commands;
	commands.addListDataListener(this);
    }

    @Override
    public final int getRowCount()
    {
	return commands.size();
    }

    @Override
    public final int getColumnCount()
    {
	return COLUMNS.length;
    }

    @Override
    public final String getColumnName(int column)
    {
	return COLUMNS[column];
    }

    @Override
    public final Object getValueAt(int row, int column)
    {
	Command command = commands.getAt(row);

	switch (column)
	{
	case 0:
	    return command.toString();
	case 1:
	    return command.getTitle();
	case 2:
	    return command.getDescription();
	default:
	    return outcome(command);
	}
    }

    /**	Gets whether a cell shows an actual result that differs from the
    *	expected one
    *	@param row	the row
    *	@param column	the column in the model
    *	@return	true if the cell is to be highlighted
    */
    final boolean isHighlighted(int row, int column)
    {
	if (column != OUTCOME || row >= commands.size())
	    return false;
	Command command = commands.getAt(row);
	Result actual = command.getResult();
	Result expected = command.getExpectedResult();
	return actual != null && expected != null && !expected.matches(actual);
    }

    private static String outcome(Command command)
    {
	Result actual = command.getResult();
	if (actual == null)
	    return "";
	Result expected = command.getExpectedResult();
	ConnectionException error = actual.getException();
	String text = error == null ? "OK" : error.getMessage();
	if (expected == null)
	    return text;
	return (expected.matches(actual) ? "Passed: " : "Failed: ") + text;
    }

    @Override
    public final void sizeChanged(int start, int end, int dest)
    {
	commands.move(start, end, dest);
    }

    @Override
    public final void intervalAdded(ListDataEvent e)
    {
	fireTableRowsInserted(e.getIndex0(), e.getIndex1());
    }

    @Override
    public final void intervalRemoved(ListDataEvent e)
    {
	fireTableRowsDeleted(e.getIndex0(), e.getIndex1());
    }

    @Override
    public final void contentsChanged(ListDataEvent e)
    {
	// An index of -1 reports a new selection, not a change of rows
	if (e.getIndex0() >= 0)
	    fireTableRowsUpdated(e.getIndex0(), e.getIndex1());
    }
}
