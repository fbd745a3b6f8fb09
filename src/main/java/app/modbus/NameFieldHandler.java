/*
 * Stores a command name on the builder, rejecting empty names.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class NameFieldHandler implements ValueSink {

	private CustomCommandBuilder target;

	NameFieldHandler(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) throws ValueException {
		String name;

		name = (String) object;
		// An empty name raises a ValueException and leaves the builder's name unchanged.
		if (name.equals("")) {
			throw new ValueException("Name missing");
		}
		target.name = name;
	}
}
