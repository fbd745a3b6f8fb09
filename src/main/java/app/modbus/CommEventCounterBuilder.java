/*
 * Collects the child elements of one Comm Event Counter command element and turns them into a
 * CommEventCounterCommand once the element ends. getChild hands each known tag to a value handler
 * whose setter writes straight into this builder's package-visible fields. A result tag goes to
 * ResultParser, which fills the expected patterns and exception the same way. setValue runs last:
 * it checks the collected state and passes the finished command to the sink.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Receives and builds a Comm Event Counter command and its result.
 */
final class CommEventCounterBuilder extends BaseElementHandler {

    /**
     * Receives the built command, once for each setValue call that gets past its checks.
     */
    private final ValueSink sink;

    private final boolean withResult;

    /**
     * Starts empty so that setValue can tell when no usable name element was seen.
     */
    String name;

    String description;

    int slaveId;

    boolean valuesEnabled;

    Pattern expectedStatus;

    Pattern expectedCount;

    ConnectionException exception;

    CommEventCounterBuilder(ValueSink sink, boolean withResult) {
        this.sink = sink;
        this.withResult = withResult;
        name = "";
        description = "";
        // Defaults apply when the element omits a tag: slave 1, value comparison on, both patterns
        // any and no expected error.
        slaveId = 1;
        valuesEnabled = true;
        expectedStatus = ValueType.uint16.any;
        expectedCount = ValueType.uint16.any;
        exception = null;
    }

    /** {@inheritDoc} */
    @Override
    public final ElementHandler getChild(String tag) {
        // Tags match case-insensitively; any other tag gets null.
        if (tag.equalsIgnoreCase("name"))
            return new EnumeratedStringHandler(new NameSetter(this));

        if (tag.equalsIgnoreCase("description"))
            return new EnumeratedStringHandler(new DescriptionSetter(this));

        // The slave id is bounded by 0 and 255, the same range the panel's slave id field uses.
        if (tag.equalsIgnoreCase("slaveid"))
            return new RangedIntHandler(0, 255, new SlaveIdSetter(this));

        if (tag.equalsIgnoreCase("comparevalues"))
            return new BooleanHandler(new CompareValuesSetter(this));

        if (tag.equalsIgnoreCase("result"))
            return new ResultParser(this);

        return null;
    }

    /** {@inheritDoc} */
    @Override
    public final void setValue(String value) throws ValueException {
        Command cmd;

        // The command element itself must carry no text, only child elements.
        if (!value.equals(""))
            throw new ValueException("Value not allowed");
        if (name.equals(""))
            throw new ValueException("<name> missing");

        if (withResult) {
            // When an error is expected or comparevalues is false, both patterns are reset to any,
            // so parsed status and count values never reach the command.
            if ((exception != null) || !valuesEnabled) {
                expectedStatus = ValueType.uint16.any;
                expectedCount = ValueType.uint16.any;
            }

            cmd = new CommEventCounterCommand(name, description, slaveId,
                    exception, expectedStatus, expectedCount);
            sink.accept(cmd);
        } else {
            // Without a result, the command has no expected result, and any result fields parsed
            // earlier are ignored.
            cmd = new CommEventCounterCommand(name, description, slaveId);
            sink.accept(cmd);
        }
    }
}
