/*
 * Tracks the value table's selection by object id: when a finished selection lands on a row with a
 * different id, the handler records that id in the panel and notifies the panel's listeners.
 */
package app.modbus;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import app.events.ChangeEvent;

final class SelectionHandler implements ListSelectionListener {

	private ValueTablePanel owner;

	SelectionHandler(ValueTablePanel owner) {
		this.owner = owner;
	}

	@Override
	public final void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) {
			return;
		}
		final int row = owner.table.getSelectedRow();
		if (row < 0) {
			/*
			 * Ensure the previous row stays "selected", even though no
			 * row is actually selected.
			 */
			owner.selectRow(owner.rowIndexOf(owner.selectedId));
			return;
		}
		final RowEntry entry = (RowEntry) owner.rows.get(row);
		// Selecting a row with the already selected id sends no event.
		if (entry.id != owner.selectedId) {
			owner.selectedId = entry.id;
			owner.events.notifyListeners(new ChangeEvent(this));
		}
	}
}
