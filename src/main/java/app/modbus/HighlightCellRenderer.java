package app.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import app.ui.SwingHelper;
import app.ui.TruncatingCellRenderer;

/**
 *  Colours fields that have been deemed incorrect.
 */
final class HighlightCellRenderer extends TruncatingCellRenderer
{
    private CommandTablePanel owner;

    HighlightCellRenderer(CommandTablePanel owner)
    {
	this.owner = owner;
    }

    /**
     * Responds to the call from the JTable.
     *
     * @param   table   the JTable to be rendered
     * @param   value   the data object for the cell to be rendered
     * @param   isSelected true if the cell is selected
     * @param   hasFocus   true to add a focus indicator
     * @param   row    the row number of the cell to be rendered
     * @param   column    the column number of the cell to be rendered
     * @return  the rendered component
     */
    @Override
    public final Component getTableCellRendererComponent(
	JTable table, Object value, boolean isSelected,
	boolean hasFocus, int row, int column)
    {
	Component component = super.getTableCellRendererComponent(
	    table, value, isSelected, hasFocus, row, column);
	int columnNumber = table.convertColumnIndexToModel(column);
	Color color;

	color = owner.tableModel.isHighlighted(row, columnNumber) ?
	    SwingHelper.errorBackground : (isSelected ?
	    SwingHelper.selectionBackground : SwingHelper.textBackground);
	component.setBackground(color);
	return component;
    }
}
