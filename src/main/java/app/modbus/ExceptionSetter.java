/*
 * Stores the parsed expected error from a result element in the builder reached through
 * ResultParser. A non-null value makes setValue reset both patterns to any.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

/**
 * Provides parsed protocol error to the CommEventCounterBuilder.
 */
final class ExceptionSetter implements ValueSink {
    private ResultParser handler;

    ExceptionSetter(ResultParser handler) {
        this.handler = handler;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        handler.builder.exception = (ConnectionException) value;
    }
}
