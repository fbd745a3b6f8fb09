/*
 * Resizes both the expected and the received data panels to the receive count, then refreshes the
 * compare data and forwards the event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.Reading;

final class ReceiveCountListener implements ChangeEventListener {

	private CustomCommand2 owner;

	ReceiveCountListener(CustomCommand2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		int count;
		Reading[] data;
		if (!event.getValueIsAdjusting()) {
			// The panels are resized first, so the compare data is read from the expected panel at
			// its new size.
			count = (Integer) owner.receiveCountField.getValue();
			owner.expectedData.setCount(count);
			owner.receivedData.setCount(count);
			data = owner.expectedData.getData();
			owner.receivedData.setCompareData(data);
		}
		// Forwarded even while adjusting, so outside listeners see every step.
		owner.notifier.notifyListeners(event);
	}
}
