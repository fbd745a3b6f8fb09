/*
 * Stores a parsed coil count in the read-coils builder. The handler feeding this setter limits the
 * count to 0–65535.
 */
package app.modbus;

import app.xml.ValueSink;

final class CountSetter2 implements ValueSink {
	private ReadCoilsBuilder builder;

	CountSetter2(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) {
		Integer count = (Integer) value;

		this.builder.count = count;
	}
}
