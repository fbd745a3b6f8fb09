/*
 * Table model over the panel's RowEntry list with five columns: ID, Name, Expected Value, Actual
 * Value and Error. Edits go through setCell, which writes the new name or value into the panel's
 * expected DeviceIdentity, has the panel rebuild its rows, fires an update for the edited row and
 * notifies the panel's listeners. Name and Expected Value are the only editable columns, only on
 * rows that are not extra and only while the panel is editable. Reads come straight from the
 * RowEntry fields, and the Error column is derived from the row's kind.
 */
package app.modbus;

import java.io.UnsupportedEncodingException;

import javax.swing.table.AbstractTableModel;

import app.events.ChangeEvent;
import app.ui.CellLabelProvider;
import uk.co.norrotec.util.ValueException;

final class ValueTableModel extends AbstractTableModel implements
		CellLabelProvider {

	private ValueTablePanel owner;

	ValueTableModel(ValueTablePanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @invariant getColumnCount() == 5
	 */
	@Override
	public final int getColumnCount() {
		return 5;
	}

	@Override
	public final int getRowCount() {
		return owner.rows.size();
	}

	@Override
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		try {
			// setValueAt cannot throw checked exceptions, so a value rejected by setCell is
			// rethrown unchecked.
			setCell((String) aValue, rowIndex, columnIndex);
		} catch (ValueException e) {
			throw new IllegalStateException(e);
		}
	}

	final void setCell(String value, int rowIndex, int columnIndex)
			throws ValueException {

		final RowEntry entry = (RowEntry) owner.rows.get(rowIndex);

		switch (columnIndex) {
		case 1: /* Name */
			// An unchanged name does nothing, so no rebuild or change event fires.
			if (!value.equals(owner.expected.getBasicName(entry.id))) {
				owner.expected.setBasicName(entry.id, value);
				// Rows are rebuilt before the update event, so the repainted row reads the new
				// entry.
				owner.rebuildRows();
				owner.model.fireTableRowsUpdated(rowIndex, rowIndex);
				owner.events.notifyListeners(new ChangeEvent(this));
			}
			break;
		case 2: /* Value */
			if (value.equals(owner.expected.getObject(entry.id))) {
				break;
			}
			// The limit is on UTF-8 bytes, not characters: 255 bytes pass and 256 fail, so 128
			// two-byte characters are rejected although they are fewer than 256 characters; a
			// rejected value leaves expected unchanged.
			try {
				final byte[] bytes = value.getBytes("UTF-8");
				if (bytes.length > 255) {
					throw new ValueException("Value too long: must be < 256 characters");
				}
			} catch (final UnsupportedEncodingException e) {
				/* Cannot happen because UTF-8 does exist */
				throw new AssertionError("Unreachable");
			}
			owner.expected.setObject(entry.id, value);
			owner.rebuildRows();
			owner.model.fireTableRowsUpdated(rowIndex, rowIndex);
			owner.events.notifyListeners(new ChangeEvent(this));
			break;
		}
	}

	@Override
	public final String getColumnName(int columnIndex) {
		switch (columnIndex) {
		case 0: /* I.D. */
			return "ID";
		case 1: /* Name */
			return "Name";
		case 2: /* Expected */
			return "Expected Value";
		case 3: /* Actual */
			return "Actual Value";
		case 4: /* Error flag */
			return "Error";
		default:
			return "";
		}
	}

	@Override
	public final String cellLabel(int row, int col) {
		final RowEntry entry;
		String text;

		// A row past the end yields an empty label instead of an index error.
		if (row >= owner.rows.size()) {
			return "";
		}
		entry = (RowEntry) owner.rows.get(row);
		text = ValueTablePanel.formatId(entry.id);
		// The label is the formatted id plus the column name, so column 3 gives the formatted id
		// followed by " Actual Value".
		text += " " + getColumnName(col);
		return text;
	}

	@Override
	public final Class getColumnClass(int columnIndex) {
		// Every column is reported as String, so cells are edited as plain text.
		return String.class;
	}

	@Override
	public final boolean isCellEditable(int rowIndex,
			int columnIndex) {
		if (!owner.editable) {
			return false;
		} else {
			final RowEntry entry = (RowEntry) owner.rows.get(rowIndex);
			return entry.kind != RowKind.EXTRA
					&& (columnIndex == 1 || columnIndex == 2);
		}
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		int row = rowIndex, col = columnIndex;

		final RowEntry entry = (RowEntry) owner.rows.get(row);
		switch (col) {
		case 0: /* I.D. */
			return ValueTablePanel.formatId(entry.id);
		case 1: /* Name */
			return entry.name;
		case 2: /* Expected */
			return entry.expected;
		case 3: /* Actual */
			return entry.actual;
		case 4: /* Error flag */
			// Unknown kinds fall back to the blank text used for a match.
			switch (entry.kind) {
			default:
			case RowKind.MATCH:
				return "";
			case RowKind.MISSING:
				return "Missing";
			case RowKind.EXTRA:
				return "Extra";
			case RowKind.WRONG:
				return "Wrong";
			}
		default:
			return "";
		}
	}
}
