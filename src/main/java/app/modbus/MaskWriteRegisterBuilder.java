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
 * Parses a Mask Write Register command (cmd_22), as written by
 * MaskWriteRegisterCommand.writeContent.
 */

final class MaskWriteRegisterBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withResult;

    String name;
    String description;
    int slaveId;
    int address;
    ValueType type;
    int radix;
    Reading orMask;
    Reading andMask;
    ConnectionException exception;

    MaskWriteRegisterBuilder(ValueSink sink, boolean withResult) {
        this.sink = sink;
        this.withResult = withResult;
        name = "";
        description = "";
        slaveId = 1;
        address = 0;
        type = ValueType.uint16;
        radix = 10;
        orMask = null;
        andMask = null;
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
        if (tag.equalsIgnoreCase("type"))
            return new EnumeratedStringHandler(v -> type = Register.parseType((String) v));
        if (tag.equalsIgnoreCase("radix"))
            return new EnumeratedStringHandler(v -> {
                String text = (String) v;
                if (!text.equals("10"))
                    type = type.toUnsigned();
                radix = RadixUtil.parse(text);
            });
        if (tag.equalsIgnoreCase("omask"))
            return new ValueHandler(type, 10, false, v -> orMask = (Reading) v);
        if (tag.equalsIgnoreCase("amask"))
            return new ValueHandler(type, 10, false, v -> andMask = (Reading) v);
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
        if (orMask == null || andMask == null)
            throw new ValueException("<omask> or <amask> missing");

        if (withResult)
            sink.accept(new MaskWriteRegisterCommand(name, description, slaveId,
                    address, type, radix, orMask, andMask, exception));
        else
            sink.accept(new MaskWriteRegisterCommand(name, description, slaveId,
                    address, type, radix, orMask, andMask));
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
