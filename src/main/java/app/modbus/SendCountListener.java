/*
 * Resizes the send data panel to the send count field whenever the count settles, then forwards
 * the event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SendCountListener implements ChangeEventListener {

	private CustomCommand2 owner;

	SendCountListener(CustomCommand2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		// Resizing waits until adjusting ends, so the panel is not resized at every intermediate
		// value.
		if (!event.getValueIsAdjusting()) {
			int count;
			count = (Integer) owner.sendCountField.getValue();
			owner.sendData.setCount(count);
		}
		// Forwarded even while adjusting, so outside listeners see every step.
		owner.notifier.notifyListeners(event);
	}
}
