/*
 * Stores the parsed name in the builder after rejecting an empty string. A present but empty name
 * element therefore fails here, before setValue's empty-name check.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/** Provides parsed name to the CommEventCounterBuilder. */
final class NameSetter implements ValueSink {

    private CommEventCounterBuilder builder;

    NameSetter(CommEventCounterBuilder builder) {
        this.builder = builder;
    }

    /** {@inheritDoc} */
    @Override
    public final void accept(Object value) throws ValueException {
        String name;

        name = (String) value;
        if (name.equals(""))
            throw new ValueException("Name missing");
        builder.name = name;
    }
}
