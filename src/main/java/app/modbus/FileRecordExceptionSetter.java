package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class FileRecordExceptionSetter implements ValueSink {
    private FileRecordResultHandler handler;

    FileRecordExceptionSetter (FileRecordResultHandler handler) {
	this.handler = handler;
    }

    @Override
    public final void accept (Object value) {
	ConnectionException exception = (ConnectionException)value;
	handler.builder.exception = exception;
    }
}
