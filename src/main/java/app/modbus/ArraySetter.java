/*
 * Stores the array of readings handed to it as the send data of the custom command being built,
 * replacing any earlier value.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

final class ArraySetter implements ValueSink {

	private CustomCommandBuilder target;

	ArraySetter(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) {
		Reading[] readings;
		// Any value that is not a Reading array fails here with a ClassCastException.
		readings = (Reading[]) object;
		target.sendData = readings;
	}
}
