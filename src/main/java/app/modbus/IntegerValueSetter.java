/*
 * Stores the Integer handed to it as the slave ID of the custom command being built.
 */
package app.modbus;

import app.xml.ValueSink;

final class IntegerValueSetter implements ValueSink {

	private CustomCommandBuilder target;

	IntegerValueSetter(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) {
		Integer id;

		// Any value that is not an Integer fails here with a ClassCastException.
		id = (Integer) object;
		target.slaveId = id;
	}
}
