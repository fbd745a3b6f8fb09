/*
 * Stores the connection exception read from a response element on the custom command builder that
 * owns that response.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ExceptionHandler implements ValueSink {

	private ResponseNodeFactory owner;

	ExceptionHandler(ResponseNodeFactory owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Object value) {
		ConnectionException code;

		code = (ConnectionException) value;
		// Reaches the builder through the response factory's owner field.
		owner.owner.exceptionCode = code;
	}
}
