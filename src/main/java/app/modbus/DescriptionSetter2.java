/*
 * Stores the parsed description text in the read-coils builder without checking it, so an empty
 * description is allowed.
 */
package app.modbus;

import app.xml.ValueSink;

final class DescriptionSetter2 implements ValueSink {
	private ReadCoilsBuilder builder;

	DescriptionSetter2(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) {
		String description = (String) value;

		this.builder.description = description;
	}
}
