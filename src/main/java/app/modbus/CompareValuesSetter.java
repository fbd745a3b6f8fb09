/*
 * Stores the parsed comparevalues Boolean in the builder; when it is false, setValue discards the
 * parsed status and count patterns.
 */
package app.modbus;

import app.xml.ValueSink;

/** Provides parsed value results to the CommEventCounterBuilder. */
final class CompareValuesSetter implements ValueSink {

    private CommEventCounterBuilder builder;

    CompareValuesSetter(CommEventCounterBuilder builder) {
        this.builder = builder;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        builder.valuesEnabled = (Boolean) value;
    }
}
