/*
 * Once a change to the panel's count field settles, copies its value into the registers model.
 * Every change event is then relayed to the panel's listeners, including ones still adjusting.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class CountListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;

	CountListener(WriteMultipleRegistersPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (! event.getValueIsAdjusting())
			this.owner.registersModel.setCount((Integer) this.owner.countField.getValue());

		this.owner.panelEvents.notifyListeners(event);
	}
}
