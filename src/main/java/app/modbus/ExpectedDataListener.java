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
		if (!event.getValueIsAdjusting()) {
			data = owner.expectedData.getReadings();
			owner.receiveCountField.setValue(data.length);
			owner.receivedData.show(data);
		}
		owner.notifier.notifyListeners(event);
	}
}
