/*
 * Stores the parsed count pattern from a result element as the expected count, in the builder
 * reached through its ResultParser.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;

/**
 * Provides parsed count pattern to the CommEventCounterBuilder.
 */
final class CountSetter implements ValueSink {
    private ResultParser handler;

    CountSetter(ResultParser handler) {
        this.handler = handler;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        handler.builder.expectedCount = (Pattern) value;
    }
}
