package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Transfers the selected item's value to the field, skipping items without a value.
 */
final class ComboSelectionListener implements ActionListener {
	/** The enclosing field */
	private ComboField2 owner;

	ComboSelectionListener(ComboField2 owner) {
		this.owner = owner;
	}

	/**
	 * Signalled after selection of an item, including deselection.
	 * 
	 * @param e
	 *            identifies the event
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// note the selected value may be null if an item without a value is selected
		int newIndex = owner.comboBox.getSelectedIndex();
		Object newValue = (newIndex < 0) ? null : owner.values[newIndex];
		if (newValue == null && newIndex >= 0) {
			// find the nearest allowed index to the selected one
			int altIndex = newIndex;
			if (newIndex <= owner.lastSelectedIndex) {
				// search backwards first
				while (altIndex >= 0 && owner.values[altIndex] == null)
					--altIndex;
				if (altIndex < 0)
					altIndex = newIndex;
			}

			// search forwards
			while (altIndex < owner.values.length && owner.values[altIndex] == null)
				++altIndex;

			if (altIndex < owner.values.length) {
				// update the combo box so that it is consistent with the stored value
				owner.comboBox.setSelectedIndex(altIndex);
				newIndex = altIndex;
				newValue = owner.values[newIndex];
			}
		}

		owner.lastSelectedIndex = newIndex;

		// handle deselection of a proper value
		if (newValue == null) {
			// do nothing if no change
			if (owner.value == null)
				return;

		} else {
			// do nothing if no change
			if (newValue.equals(owner.value))
				return;
		}

		// update the selected value and inform other components
		owner.value = newValue;
		owner.fireChange(false);
	}
}
