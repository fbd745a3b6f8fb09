package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Read FIFO Queue command (cmd_24), as written by
 * ReadFifoQueueCommand.writeContent.
 */

final class FifoQueueEditor extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean enableResult;

    String name;
    String description;
    int slaveId;
    int address;
    ValueType type;
    int radix;
    boolean compareValues;
    Reading[] registers;
    ConnectionException error;

    FifoQueueEditor(final ValueSink sink, final boolean enableResult) {
        this.sink = sink;
        this.enableResult = enableResult;
        name = "";
        description = "";
        slaveId = 1;
        address = 0;
        type = ValueType.uint16;
        radix = 10;
        compareValues = true;
        registers = null;
        error = null;
    }

    @Override
    public final ElementHandler getChild(final String tag) {
        if (tag.equalsIgnoreCase("name"))
            return new EnumeratedStringHandler(v -> name = (String) v);
        if (tag.equalsIgnoreCase("description"))
            return new EnumeratedStringHandler(v -> description = (String) v);
        if (tag.equalsIgnoreCase("slaveid"))
            return new RangedIntHandler(0, 255, v -> slaveId = (Integer) v);
        if (tag.equalsIgnoreCase("address"))
            return new RangedIntHandler(0, 65535, v -> address = (Integer) v);
        if (tag.equalsIgnoreCase("type"))
            return new EnumeratedStringHandler(v -> type = Register.parseType((String) v));
        if (tag.equalsIgnoreCase("radix"))
            return new EnumeratedStringHandler(v -> {
                String text = (String) v;
                if (!text.equals("10"))
                    type = type.toUnsigned();
                radix = RadixUtil.parse(text);
            });
        if (tag.equalsIgnoreCase("comparevalues"))
            return new BooleanHandler(v -> compareValues = (Boolean) v);
        if (tag.equalsIgnoreCase("result"))
            return new ResultNode();
        return null;
    }

    @Override
    public final void setValue(final String text) throws ValueException {
        if (!text.equals(""))
            throw new ValueException("Value not allowed");
        if (name.equals(""))
            throw new ValueException("<name> missing");

        if (enableResult) {
            if (registers == null || error != null || !compareValues)
                registers = type.createArray(1);
            sink.accept(new ReadFifoQueueCommand(name, description, slaveId,
                    address, type, radix, error, registers));
        } else {
            sink.accept(new ReadFifoQueueCommand(name, description, slaveId,
                    address, type, radix));
        }
    }

    /** Handler of the &lt;result&gt; element. */
    private final class ResultNode extends BaseElementHandler {
        @Override
        public final ElementHandler getChild(final String tag) {
            if (tag.equalsIgnoreCase("data"))
                return new SpacedValueListHandler(type, 10, true,
                        v -> registers = (Reading[]) v);
            if (tag.equalsIgnoreCase("exception"))
                return ExceptionHandlers.createHandler(
                        v -> error = (ConnectionException) v);
            return null;
        }
    }
}
