/*
 * Stores the readings from a response's receivedata element as the compare values on the owning
 * custom command builder.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

final class ReceivedDataHandler implements ValueSink {

	private ResponseNodeFactory owner;

	ReceivedDataHandler(ResponseNodeFactory owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Object object) {
		Reading[] readings;

		// Any value that is not a Reading array fails here with a ClassCastException.
		readings = (Reading[]) object;
		owner.owner.compareValues = readings;
	}
}
