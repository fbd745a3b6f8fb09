package app.modbus;

import app.xml.ValueSink;

/** Provides parsed slave ID to the CommEventCounterBuilder. */
final class SlaveIdSetter implements ValueSink {

    private CommEventCounterBuilder builder;

    SlaveIdSetter(CommEventCounterBuilder builder) {
        this.builder = builder;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) {
        builder.slaveId = (Integer) value;
    }
}
