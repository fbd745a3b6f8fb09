/*
 * Stores the Boolean handed to it as the compare setting of the custom command being built.
 */
package app.modbus;

import app.xml.ValueSink;

final class BooleanSetter implements ValueSink {

	private CustomCommandBuilder target;

	BooleanSetter(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) {
		Boolean flag;

		// Any value that is not a Boolean fails here with a ClassCastException.
		flag = (Boolean) object;
		target.compareEnabled = flag;
	}
}
