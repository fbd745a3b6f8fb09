/*
 * Handles the result element of a Comm Event Counter command. Status and count are read as uint16
 * items and the exception through ExceptionHandlers, each with a setter that writes into the
 * shared builder.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.ItemHandler;
import uk.co.norrotec.util.ValueType;

/** Parses an expected or actual Comm Event Counter result. */
final class ResultParser extends BaseElementHandler {

    final CommEventCounterBuilder builder;

    ResultParser(CommEventCounterBuilder builder) {
        this.builder = builder;
    }

    /** {@inheritDoc} */
    @Override
    public final ElementHandler getChild(String tag) {
        // Tags match case-insensitively, and other tags return null. The 10 is the same value
        // writeContent passes to writeItem.
        if (tag.equalsIgnoreCase("status"))
            return new ItemHandler(ValueType.uint16, 10, new StatusSetter(this));

        if (tag.equalsIgnoreCase("count"))
            return new ItemHandler(ValueType.uint16, 10, new CountSetter(this));

        if (tag.equalsIgnoreCase("exception"))
            return ExceptionHandlers.createHandler(new ExceptionSetter(this));

        return null;
    }
}
