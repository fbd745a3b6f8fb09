package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Get Comm Event Log command (cmd_12), as written by
 * CommEventLogCommand.writeContent.
 */
final class CommEventLogBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean hasResult;

    String name;
    String description;
    int slaveId;
    boolean compareValues;
    Reading status;
    Reading eventCount;
    Reading msgCount;
    Reading[] events;
    ConnectionException exception;

    CommEventLogBuilder(ValueSink sink, boolean hasResult) {
        this.sink = sink;
        this.hasResult = hasResult;
        name = "";
        description = "";
        slaveId = 1;
        compareValues = true;
        status = ValueType.uint16.ANY;
        eventCount = ValueType.uint16.ANY;
        msgCount = ValueType.uint16.ANY;
        events = ValueType.uint8.createArray(0);
        exception = null;
    }

    @Override
    public final ElementHandler getChild(String tag) {
        if (tag.equalsIgnoreCase("name"))
            return new EnumeratedStringHandler(v -> name = (String) v);
        if (tag.equalsIgnoreCase("description"))
            return new EnumeratedStringHandler(v -> description = (String) v);
        if (tag.equalsIgnoreCase("slaveid"))
            return new RangedIntHandler(0, 255, v -> slaveId = (Integer) v);
        if (tag.equalsIgnoreCase("comparevalues"))
            return new BooleanHandler(v -> compareValues = (Boolean) v);
        if (tag.equalsIgnoreCase("result"))
            return new ResultNode();
        return null;
    }

    @Override
    public final void setValue(String text) throws ValueException {
        if (!text.equals(""))
            throw new ValueException("Value not allowed");
        if (name.equals(""))
            throw new ValueException("<name> missing");

        if (hasResult) {
            if (exception != null || !compareValues) {
                status = ValueType.uint16.ANY;
                eventCount = ValueType.uint16.ANY;
                msgCount = ValueType.uint16.ANY;
                events = ValueType.uint8.createArray(0);
            }
            sink.accept(new CommEventLogCommand(name, description, slaveId,
                    exception, status, eventCount, msgCount, events));
        } else {
            sink.accept(new CommEventLogCommand(name, description, slaveId));
        }
    }

    /** Handler of the &lt;result&gt; element. */
    private final class ResultNode extends BaseElementHandler {
        @Override
        public final ElementHandler getChild(String tag) {
            if (tag.equalsIgnoreCase("status"))
                return new ValueHandler(ValueType.uint16, 10, true, v -> status = (Reading) v);
            if (tag.equalsIgnoreCase("eventCount"))
                return new ValueHandler(ValueType.uint16, 10, true, v -> eventCount = (Reading) v);
            if (tag.equalsIgnoreCase("msgCount"))
                return new ValueHandler(ValueType.uint16, 10, true, v -> msgCount = (Reading) v);
            if (tag.equalsIgnoreCase("events"))
                return new SpacedValueListHandler(ValueType.uint8, 2, true, v -> events = (Reading[]) v);
            if (tag.equalsIgnoreCase("exception"))
                return ExceptionHandlers.createHandler(v -> exception = (ConnectionException) v);
            return null;
        }
    }
}
