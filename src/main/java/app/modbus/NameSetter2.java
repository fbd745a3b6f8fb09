/*
 * Stores a parsed name in the read-coils builder. An empty string is rejected with a
 * ValueException and leaves the builder's name unchanged, so setValue's later name check still
 * applies.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class NameSetter2 implements ValueSink {
	private ReadCoilsBuilder builder;

	NameSetter2(ReadCoilsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) throws ValueException {
		String name = (String) value;

		if (name.equals("")) {
			throw new ValueException("Name missing");
		}

		this.builder.name = name;
	}
}
