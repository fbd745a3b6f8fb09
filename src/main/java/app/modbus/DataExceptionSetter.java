/*
 * Takes a parsed ConnectionException and records it on the builder reached through the
 * DataResultHandler, so an exception inside a result element lands on the enclosing command
 * builder.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class DataExceptionSetter implements ValueSink {
    private DataResultHandler handler;

    DataExceptionSetter (DataResultHandler handler) {
	this.handler = handler;
    }

    @Override
    public final void accept (Object value) {
	ConnectionException exception = (ConnectionException)value;
	handler.builder.exception = exception;
    }
}
