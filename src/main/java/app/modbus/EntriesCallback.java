/*
 * Casts each accepted value to a Reading array and stores it as the owner's panel readings,
 * replacing the earlier array.
 */
package app.modbus;

import uk.co.norrotec.util.Reading;
import app.xml.ValueSink;

final class EntriesCallback implements ValueSink {

	private ModelHolder owner;

	EntriesCallback(ModelHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void accept(Object value) {
		Reading[] readings = (Reading[]) value;

		EntriesCallback self = this;
		self.owner.panel.readings = readings;
	}

}
