package app.modbus;

import javax.swing.table.AbstractTableModel;

import app.ui.SwingHelper;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;
import uk.co.norrotec.util.ValueException;

/**
 * Base of the table models of register and coil values: a unit column (when
 * the rows come from several units or files), an address column, a value
 * column and, in tester mode, an expected value column.
 * <b>Warning</b> methods should be run on EDT.
 */

public abstract class DataTableModel extends AbstractTableModel {
	/** Whether expected values are kept (tester mode). */
	final boolean tester;

	/** Whether cells may be edited. */
	final boolean writeable;

	/** Whether columns are made wide enough for their names. */
	private final boolean fitText;

	/** Column indices; unitColumn and expectedColumn are -1 if not shown. */
	final int unitColumn;
	final int addressColumn;
	final int valueColumn;
	final int expectedColumn;

	private final int columnCount;

	/**
	 * Constructor.
	 * 
	 * @param tester
	 *            true to keep expected values.
	 * @param writeable
	 *            true if cells may be edited.
	 * @param fitText
	 *            true to make columns wide enough for their names.
	 * @param units
	 *            true to show the unit column.
	 */

	DataTableModel(boolean tester, boolean writeable, boolean fitText,
		boolean units) {
		this.tester = tester;
		this.writeable = writeable;
		this.fitText = fitText;
		int column = 0;
		unitColumn = units ? column++ : -1;
		addressColumn = column++;
		valueColumn = column++;
		expectedColumn = tester ? column++ : -1;
		columnCount = column;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int column) {
		if (column == unitColumn)
			return "Unit";
		if (column == addressColumn)
			return "Address";
		if (column == expectedColumn)
			return "Expected";
		return tester ? "Actual" : "Value";
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return writeable && column == (tester ? expectedColumn : valueColumn);
	}

	/**
	 * Get the preferred width of a column.
	 * 
	 * @param column
	 *            the column index.
	 * @return the width in pixels.
	 */

	public int getColumnWidth(int column) {
		if (!fitText)
			return 0;
		return SwingHelper.columnsWidth(getColumnName(column).length() + 1);
	}

	/**
	 * Parse and store the text of a cell.
	 * 
	 * @param text
	 *            the text.
	 * @param row
	 *            the row index.
	 * @param column
	 *            the column index.
	 * @return the stored value's text.
	 * @throws ValueException
	 *             if the text is invalid.
	 */

	public abstract String setCellText(String text, int row, int column)
		throws ValueException;

	/**
	 * Whether a cell's value differs from its expected value.
	 * 
	 * @param row
	 *            the row index.
	 * @param column
	 *            the column index.
	 * @return true if it does.
	 */

	public abstract boolean isMismatch(int row, int column);

	/**
	 * Whether a cell may be edited now.
	 * 
	 * @param row
	 *            the row index.
	 * @param column
	 *            the column index.
	 * @return true if it may.
	 */

	public abstract boolean isCellEnabled(int row, int column);

	/**
	 * Enable the rows whose values differ from the given ones.
	 * 
	 * @param oldValues
	 *            the values to compare with.
	 * @return true if any row differs.
	 */

	public abstract boolean enableChanged(Reading[] oldValues);

	/**
	 * Enable the rows whose expected values differ from the given ones.
	 * 
	 * @param oldValues
	 *            the expected values to compare with.
	 * @return true if any row differs.
	 */

	public abstract boolean enableChangedExpected(Typed[] oldValues);
}
