/*
 * Stores a parsed address in the read-coils builder. The handler feeding this setter limits the
 * address to 0–65535.
 */
package app.modbus;

import app.xml.ValueSink;

final class AddressSetter implements ValueSink {
	private ReadCoilsBuilder builder;

	AddressSetter(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) {
		Integer address = (Integer) value;

		this.builder.address = address;
	}
}
