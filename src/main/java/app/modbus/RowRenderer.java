/*
 * Cell renderer for the value table that centres the ID and Error columns and picks each cell's
 * background from its row entry. The error background takes priority, then the highlight for a
 * changed name or value, then the selection colour, then the plain text background.
 */
package app.modbus;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import app.ui.SwingHelper;
import app.ui.TruncatingCellRenderer;

final class RowRenderer extends TruncatingCellRenderer {

	private ValueTablePanel owner;

	RowRenderer(ValueTablePanel owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		final Component tc = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);
		assert ((JLabel) tc == this);
		// Columns are matched by model index, so alignment and colouring follow the data even if
		// the columns are moved.
		final int colid = table.convertColumnIndexToModel(column);
		switch (colid) {
		case 0:
		case 4:
			setHorizontalAlignment(SwingConstants.CENTER);
			break;
		default:
			setHorizontalAlignment(SwingConstants.LEFT);
			break;
		}
		final RowEntry entry = (RowEntry) owner.rows.get(row);
		// Only the Name and Expected Value cells can be marked dirty, the same two columns that
		// the table model lets the user edit.
		final boolean dirty = colid == 1 && entry.nameDiffers
				|| colid == 2 && entry.valueDiffers;
		final boolean error;
		// Missing rows flag only the Error cell, wrong rows the Actual and Error cells, and extra
		// rows every cell; a wrong row's Actual cell, for example, keeps the error background even
		// while selected.
		switch (entry.kind) {
		case RowKind.MATCH:
		default:
			error = false;
			break;
		case RowKind.MISSING:
			error = colid == 4;
			break;
		case RowKind.EXTRA:
			error = true;
			break;
		case RowKind.WRONG:
			error = colid == 3 || colid == 4;
			break;
		}
		final Color color;
		if (error) {
			color = SwingHelper.errorBackground;
		} else if (dirty) {
			color = SwingHelper.highlightBackground;
		} else if (isSelected) {
			color = SwingHelper.selectionBackground;
		} else {
			color = SwingHelper.textBackground;
		}
		tc.setBackground(color);
		return tc;
	}
}
