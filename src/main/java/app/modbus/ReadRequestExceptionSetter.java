/*
 * Stores a parsed ConnectionException on the ReadRequestBuilder reached through its ResultHandler,
 * which the builder then passes into the ReadRequest as its expected exception.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ReadRequestExceptionSetter implements ValueSink {
    private ResultHandler handler;

    ReadRequestExceptionSetter (ResultHandler handler) {
	this.handler = handler;
    }

    @Override
    public final void accept (Object value) {
	ConnectionException exception = (ConnectionException)value;
	handler.builder.exception = exception;
    }
}
