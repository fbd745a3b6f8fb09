/*
 * Takes a parsed connection exception from inside a result element and records it on the command
 * builder reached through the result handler's builder field.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ExceptionSetter5
        implements ValueSink {
    private RawSendResultBuilder handler;
    ExceptionSetter5(RawSendResultBuilder pHandler) {
        handler = pHandler;
    }
    @Override
    public final void accept(Object pVal) {
        // A non-null exception makes the builder's setValue replace any received data with an
        // empty array.
        handler.builder.exception = (ConnectionException) pVal;
    }
}
