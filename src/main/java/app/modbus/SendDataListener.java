/*
 * Sets the send count field to the number of bytes in the send data panel whenever the data
 * settles, then forwards the event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SendDataListener implements ChangeEventListener {

	private CustomCommand2 owner;

	SendDataListener(CustomCommand2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		// For example, 4 entered bytes set the send count to 4, which keeps the count and the data
		// the same size.
		if (!event.getValueIsAdjusting()) {
			int count;
			count = owner.sendData.getData().length;
			owner.sendCountField.setValue(count);
		}
		// Forwarded even while adjusting, so outside listeners see every step.
		owner.notifier.notifyListeners(event);
	}
}
