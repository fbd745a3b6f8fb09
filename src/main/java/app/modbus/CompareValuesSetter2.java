/*
 * Stores the parsed compare-values flag in the read-coils builder. When the flag is false,
 * setValue replaces any parsed result data with a fresh array.
 */
package app.modbus;

import app.xml.ValueSink;

final class CompareValuesSetter2 implements ValueSink {
	private ReadCoilsBuilder builder;

	CompareValuesSetter2(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) {
		Boolean compareValues = (Boolean) value;

		this.builder.compareValues = compareValues;
	}
}
