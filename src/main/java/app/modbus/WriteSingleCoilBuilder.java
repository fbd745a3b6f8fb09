package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Write Single Coil command (cmd_5), as written by
 * WriteSingleCoilCommand.writeContent.
 */

final class WriteSingleCoilBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withResult;

    String name;
    String description;
    int slaveId;
    int address;
    Reading value;
    ConnectionException exception;

    WriteSingleCoilBuilder(ValueSink sink, boolean withResult) {
        this.sink = sink;
        this.withResult = withResult;
        name = "";
        description = "";
        slaveId = 1;
        address = 0;
        value = null;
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
        if (tag.equalsIgnoreCase("address"))
            return new RangedIntHandler(0, 65535, v -> address = (Integer) v);
        if (tag.equalsIgnoreCase("value"))
            return new ValueHandler(ValueType.int1, 10, false, v -> value = (Reading) v);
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
        if (value == null)
            throw new ValueException("<value> missing");

        if (withResult)
            sink.accept(new WriteSingleCoilCommand(name, description, slaveId,
                    address, value, exception));
        else
            sink.accept(new WriteSingleCoilCommand(name, description, slaveId,
                    address, value));
    }

    /** Handler of the &lt;result&gt; element. */
    private final class ResultNode extends BaseElementHandler {
        @Override
        public final ElementHandler getChild(String tag) {
            if (tag.equalsIgnoreCase("exception"))
                return ExceptionHandlers.createHandler(
                        v -> exception = (ConnectionException) v);
            return null;
        }
    }
}
