/*
 * Stores a parsed slave id in the read-coils builder. The handler feeding this setter limits it to
 * 0–255.
 */
package app.modbus;

import app.xml.ValueSink;

final class SlaveIdSetter2 implements ValueSink {
	private ReadCoilsBuilder builder;

	SlaveIdSetter2(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) {
		Integer slaveId = (Integer) value;

		this.builder.slaveId = slaveId;
	}
}
