package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Holds the fields of a command that reads registers (cmd_3, cmd_4) while
 * its element is parsed, and passes the command to the sink at the end of
 * the element. The subclass creates the command of its function.
 */
abstract class ConfigStore extends BaseElementHandler {

    private final ValueSink sink;

    /** Whether the expected result is read. */
    final boolean withResult;

    String name;
    String description;
    int slaveId;
    int startAddress;
    int quantity;
    ValueType dataType;
    int radix;

    /** Whether the expected values are compared. */
    boolean enabled;

    Pattern[] values;
    ConnectionException exception;

    /**
     * Create the store.
     * 
     * @param sink
     *            receives the command.
     * @param withResult
     *            whether the expected result is read.
     */
    ConfigStore(ValueSink sink, boolean withResult) {
        this.sink = sink;
        this.withResult = withResult;
        name = "";
        description = "";
        slaveId = 1;
        startAddress = 0;
        quantity = 1;
        dataType = ValueType.int16;
        radix = 10;
        enabled = true;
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
            return new RangedIntHandler(0, 65535, new StartAddressSetter(this));
        if (tag.equalsIgnoreCase("count"))
            return new RangedIntHandler(0, 65535, new QuantitySetter(this));
        if (tag.equalsIgnoreCase("type"))
            return new EnumeratedStringHandler(new DataTypeSetter2(this));
        if (tag.equalsIgnoreCase("radix"))
            return new EnumeratedStringHandler(new ModbusVersionSetter(this));
        if (tag.equalsIgnoreCase("comparevalues"))
            return new BooleanHandler(new EnabledSetter(this));
        if (tag.equalsIgnoreCase("result"))
            return new DataNodeFactory(this);
        return null;
    }

    @Override
    public final void setValue(String text) throws ValueException {
        if (!text.equals(""))
            throw new ValueException("Value not allowed");
        if (name.equals(""))
            throw new ValueException("<name> missing");
        if (withResult) {
            if (values == null || exception != null || !enabled)
                values = dataType.createPatterns(quantity);
            else if (values.length != quantity)
                throw new ValueException("Number of data values does not match count");
        }
        sink.accept(createCommand());
    }

    /**
     * Create the command from the fields, with the expected result if
     * withResult.
     * 
     * @return the command.
     */
    abstract Command createCommand();
}
