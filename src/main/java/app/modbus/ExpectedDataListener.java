/*
 * Keeps the receive count and the received panel's compare data matched to the expected data, then
 * forwards each event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.Reading;

final class ExpectedDataListener implements ChangeEventListener {

	private CustomCommand2 owner;

	ExpectedDataListener(CustomCommand2 owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		Reading[] data;
		// Updates are skipped while a change is still adjusting; only a settled change resizes the
		// count, for example 6 expected readings set the count to 6.
		if (!event.getValueIsAdjusting()) {
			data = owner.expectedData.getData();
			owner.receiveCountField.setValue(data.length);
			owner.receivedData.setCompareData(data);
		}
		// Forwarded even while adjusting, so outside listeners see every step.
		owner.notifier.notifyListeners(event);
	}
}
