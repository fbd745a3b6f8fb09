/*
 * Stores the description text handed to it on the custom command being built, replacing any
 * earlier value.
 */
package app.modbus;

import app.xml.ValueSink;

final class DescriptionFieldHandler implements ValueSink {

	private CustomCommandBuilder target;

	DescriptionFieldHandler(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) {
		String description;

		// Any value that is not a String fails here with a ClassCastException.
		description = (String) object;
		target.description = description;
	}
}
