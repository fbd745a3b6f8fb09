package app.modbus;

import app.events.EdtGuard;
import app.ui.CellLabelProvider;
import app.ui.SwingHelper;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Table data model for register values, with expected values in tester mode.
 * <b>Warning</b> methods should be run on EDT.
 */
public class RegisterTableModel extends DataTableModel implements CellLabelProvider
{
	/** Array of Register values. */
	private Reading[] values;

	/** Array of Expected values. */
	private Reading[] expectedValues;

	/** Editable flags for the rows. */
	private boolean[] editable;

	/** First register for this table. */
	private int startAddress;


	/**
	 * Constructor.
	 *
	 * @param startAddress   The start address for the registers
	 * @param length         The length of the table
	 * @param tester       <b>true</b> if expected values are kept
	 * @param writable       Whether cells may be edited
	 * @param useBigSwitches Passed to the superclass
	 */
	public RegisterTableModel(int startAddress, int length, boolean tester,
    	                      boolean writable, boolean useBigSwitches)
	{
	  super(tester, writable, useBigSwitches, false /*volatile registers*/);
		this.startAddress = startAddress;
		// expectedValues is only allocated in tester mode and stays null otherwise, so any code
		// that reads it must test tester first.
		if (tester)
		{
			values = ValueType.int1.createArray(length);
			expectedValues = ValueType.int1.createArray(length);
		}
		else
		{
			values = ValueType.int1.createPlainArray(length);
		}
		// Starting from an empty array makes resizeEditable mark every row editable.
		editable = new boolean[0];
		resizeEditable();
	}

	/**
	 * Keeps existing flags and marks added rows editable. Growing from 2 to 4 rows gives [old0,
	 * old1, true, true], and shrinking drops flags from the end.
	 */
	private
	void resizeEditable()
	{
		final int length = tester ? expectedValues.length : values.length;
		final boolean[] tmp = new boolean[length];
		for (int i = 0; i < length; i++)
		{
			if (i < editable.length)
				tmp[i] = editable[i];
			else
				tmp[i] = true;
		}
		editable = tmp;
	}

	@Override
	public int getRowCount()
	{
	    EdtGuard.checkEventDispatchThread();
		if (tester)
			return Math.max(values.length, expectedValues.length);
		else
			return values.length;
	}

	@Override
	public final String cellLabel(int row, int column)
	{
		String s = Integer.toString(startAddress + row);
		if (column == expectedColumn)
			s += " Expected";
		else if (column == valueColumn)
			s += " Actual";
		return s;
	}

	// Superclass method
	@Override public final int getColumnWidth(int column)
	{
		int width = super.getColumnWidth(column);
		// The address column is at least 6 characters wide and other columns at least 2.
		int chars = column == addressColumn ? 6 : 2;
		int w = SwingHelper.columnsWidth(chars);
		if (width < w)
			width = w;
		return width;
	}

	/**
	 * Set the value of a table cell
	 *
	 * @param value  The value to set
	 * @param row    The row no. for the table
	 * @param column The column index for the table
	 */
	@Override
	public void setValueAt(Object value, int row, int column)
	{
	  try
	  {
	    // Validation errors are rethrown unchecked because this override cannot declare
	    // ValueException.
	    setCellText((String) value, row, column);
	  }
	  catch (ValueException e)
	  {
	    throw new IllegalStateException(e);
	  }
	}

	/**
	 * Sets the value at a table cell
	 *
	 * @param cellText The new value for the cell
	 * @param row      The row no. for the table
	 * @param column   The column index for the table
	 * @return The formatted cell text
	 * @throws ValueException Validation error
	 */
	@Override
	public final String setCellText(String cellText, int row, int column)
		throws ValueException
	{
	  EdtGuard.checkEventDispatchThread();
		// Address cells are derived from startAddress, so the text is returned without storing
		// anything.
		if (column == addressColumn)
		{
			return cellText;
		}
		else if (tester && column == expectedColumn)
		{
			expectedValues[row] = ValueType.int1.parse(cellText, 2);
			return expectedValues[row].format(2);
		}
		else if (cellText.equals(""))
		{
			throw new ValueException("Value missing");
		}
		else
		{
			values[row] = ValueType.int1.parse(cellText, 2);
			return values[row].format(2);
		}
	}

  /**
	 * Gets the "values" array representing the current values displayed in the table
	 *
	 * @return Values Displayed
	 */
	public final Reading[] getValues()
	{
		// Copies the array itself, but its elements are shared with the table.
		return values.clone();
	}

	/**
	 * Gets the "Expected values" array representing the current expected values
   * displayed in the tester table
	 *
	 * @return Values Displayed
	 */
	public final Reading[] getExpectedValues()
	{
		return expectedValues.clone();
	}

	/**
	 * Replaces the values with fresh ones of the same length.
	 */
	public final void resetValues()
	{
		values = tester ? ValueType.int1.createArray(values.length) :
                ValueType.int1.createPlainArray(values.length);
		fireTableRowsUpdated(0, getRowCount() - 1);
	}

	/**
	 * Replaces the expected values with fresh ones, one for each value.
	 */
	public final void resetExpectedValues()
	{
		assert tester;
		expectedValues = ValueType.int1.createArray(values.length);
		fireTableRowsUpdated(0, getRowCount() - 1);
	}

	/**
	 * Method to update the start address of the current table
	 *
	 * @param startAddress The new start address
	 */
	public final void setStartAddress(int startAddress)
	{
        EdtGuard.checkEventDispatchThread();
		this.startAddress = startAddress;
		fireTableRowsUpdated(0, getRowCount() - 1);
	}

	/**
	 * Resizes table to given length
	 */
	public final void resize(int length)
	{
        EdtGuard.checkEventDispatchThread();
		// Same length means nothing to copy and no change event is fired.
		if (length == values.length)
			return;

		Reading[] tmp;
		tmp = tester ? ValueType.int1.createArray(length):ValueType.int1.createPlainArray(length);
		// Copies up to the shorter length. Going from 3 to 5 keeps 3 old values and adds 2 fresh
		// ones, while going from 5 to 3 drops the last 2.
		for (int i = 0; i < length && i < values.length; i++)
			tmp[i] = values[i];
		values = tmp;

		if (tester)
		{
			tmp = ValueType.int1.createArray(length);
			for (int i = 0; i < length && i < expectedValues.length; i++)
				tmp[i] = expectedValues[i];
			expectedValues = tmp;
		}

		resizeEditable();
		// The row count may have changed, so the whole table is refreshed.
		fireTableDataChanged();
	}

	/**
	 * Sets new Values for the table
	 */
	public final void setValues(Reading[] newValues)
	{
        EdtGuard.checkEventDispatchThread();
		values = newValues.clone();
		resizeEditable();
		fireTableDataChanged();
	}

	/**
	 * Sets new Expected values for the table
	 */
	public final void setExpectedValues(Reading[] newValues)
	{
		// Non-tester models have no expected array to replace.
		if (!tester)
			throw new IllegalStateException("Not tester");
    EdtGuard.checkEventDispatchThread();
		expectedValues = newValues.clone();
		resizeEditable();
		fireTableDataChanged();
	}

	/**
	 * Whether a cell in the actual values column differs from the
	 * expected value.
	 *
	 * @param row    The row index of the cell
	 * @param column The column index of the cell
	 * @return true/false
	 */
	@Override public
	final boolean isMismatch(int row, int column)
	{
		// In tester mode the arrays may differ in length, so a row present in only one array
		// counts as a mismatch, and a row beyond both does not.
		if (!tester || column != valueColumn)
			return false;
		if (row >= values.length && row >= expectedValues.length)
			return false;
		if (row >= values.length || row >= expectedValues.length)
			return true;
		return !expectedValues[row].isSameUnit(values[row]);
	}

	@Override public final
	boolean isCellEnabled(int row, int column)
	{
		if (!writeable)
			return false;
		// The bounds check keeps rows beyond the editable array disabled instead of throwing.
		return isCellEditable(row, column) &&
			row < editable.length && editable[row];
	}

	@Override public final
	boolean enableChanged(Reading[] oldValues)
	{
		assert values.length == editable.length :
			values.length + " " + editable.length;
		boolean differences = false;
		for (int i = 0; i < values.length; i++)
		{
			// A row is editable if it is new or its value changed. With 2 old values and 3 current
			// ones, row 2 is always editable.
			boolean e = i >= oldValues.length
				|| !oldValues[i].equals(values[i]);
			if (e)
				differences = true;
			editable[i] = e;
		}
		fireTableRowsUpdated(0, getRowCount() - 1);
		return differences;
	}

	@Override public final
	boolean enableChangedExpected(Typed[] oldValues)
	{
		assert tester;
		assert expectedValues.length == editable.length :
			expectedValues.length + " " + editable.length;
		// Throws ClassCastException unless the caller passes a Reading array.
		Reading[] o = (Reading[])oldValues;
		boolean differences = false;
		for (int i = 0; i < expectedValues.length; i++)
		{
			boolean e = i >= o.length
				|| !o[i].equals(expectedValues[i]);
			if (e)
				differences = true;
			editable[i] = e;
		}
		fireTableRowsUpdated(0, getRowCount() - 1);
		return differences;
	}

	@Override public
	Object getValueAt(int row, int column)
	{
		EdtGuard.checkEventDispatchThread();

		String result;
		if (column == addressColumn)
		{
			int number = startAddress + row;
			  return Integer.toString(number);
		}
		else
		{
		  if (tester && column == expectedColumn)
		  {
		    // Rows past the end of the expected array show as blank.
		    if (row < expectedValues.length)
		      result = "" + expectedValues[row];
		    else
		      result = "";
		  }
		  else if(row < values.length)
		    result = "" + values[row];
		  else
		    return "";
		}
		return result;
	}
}
