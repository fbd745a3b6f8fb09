/*
 * Once a change to the panel's address field settles, copies its value into the registers model.
 * Every change event is then relayed to the panel's listeners, including ones still adjusting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class AddressListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;

	AddressListener(WriteMultipleRegistersPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (! event.getValueIsAdjusting())
			this.owner.registersModel.setAddress((Integer) this.owner.addressField.getValue());

		this.owner.panelEvents.notifyListeners(event);
	}
}
