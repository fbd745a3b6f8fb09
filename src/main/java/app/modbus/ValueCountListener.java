/*
 * Listens to the panel's radix field, copies its settled value into the register model, and
 * re-fires every event on the panel's notifier.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ValueCountListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;

	ValueCountListener(WriteMultipleRegistersPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		// Only settled values reach the model, e.g. a switch to 16 applies once adjusting ends.
		if (! event.getValueIsAdjusting())
			this.owner.registersModel.setRadix((Integer) this.owner.radixField.getValue());

		this.owner.panelEvents.notifyListeners(event);
	}
}
