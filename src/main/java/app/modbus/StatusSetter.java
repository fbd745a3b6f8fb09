/*
 * Stores the parsed status pattern from a result element as the expected status, in the builder
 * reached through ResultParser.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;

/**
 * Provides parsed status pattern to the CommEventCounterBuilder.
 */
final class StatusSetter implements ValueSink {
    private ResultParser handler;

    StatusSetter(ResultParser handler) {
        this.handler = handler;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        handler.builder.expectedStatus = (Pattern) value;
    }
}
