package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BitPatternHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;

/**
 * Parses a Write Multiple Coils command (cmd_15), as written by
 * WriteMultipleCoilsCommand.writeContent.
 */

final class WriteMultipleCoilsBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withResult;

    String name;
    String description;
    int slaveId;
    int address;
    Reading[] values;
    ConnectionException exception;

    WriteMultipleCoilsBuilder(ValueSink sink, boolean withResult) {
        this.sink = sink;
        this.withResult = withResult;
        name = "";
        description = "";
        slaveId = 1;
        address = 0;
        values = null;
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
        if (tag.equalsIgnoreCase("data"))
            return new BitPatternHandler(v -> values = (Reading[]) v);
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
        if (values == null)
            throw new ValueException("<data> missing");

        if (withResult)
            sink.accept(new WriteMultipleCoilsCommand(name, description, slaveId,
                    address, values, exception));
        else
            sink.accept(new WriteMultipleCoilsCommand(name, description, slaveId,
                    address, values));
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
