/*
 * Stores the Integer handed to it as the function code of the custom command being built.
 */
package app.modbus;

import app.xml.ValueSink;

final class SecondIntegerSetter implements ValueSink {

	private CustomCommandBuilder target;

	SecondIntegerSetter(CustomCommandBuilder target) {
		this.target = target;
	}

	@Override
	public void accept(Object object) {
		Integer function;

		// Any value that is not an Integer fails here with a ClassCastException.
		function = (Integer) object;
		target.function = function;
	}
}
