/*
 * Copies the parsed description text into the builder; unlike the name, an empty description is
 * accepted.
 */
package app.modbus;

import app.xml.ValueSink;

/** Provides parsed description to the CommEventCounterBuilder. */
final class DescriptionSetter implements ValueSink {

    private CommEventCounterBuilder builder;

    DescriptionSetter(CommEventCounterBuilder builder) {
        this.builder = builder;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        builder.description = (String) value;
    }
}
