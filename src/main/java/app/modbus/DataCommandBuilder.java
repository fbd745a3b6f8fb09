package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Read/Write Multiple Registers command (cmd_23), as written by
 * ReadWriteMultipleRegistersCommand.writeContent.
 */
final class DataCommandBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withValues;

    String name;
    String description;
    int slaveId;
    /** the read address */
    int address;
    /** the read count */
    int count;
    int byteCount;
    int writeAddress;
    ValueType type;
    int radix;
    boolean keepValues;
    /** the values written */
    Reading[] values;
    /** the expected read data */
    Pattern[] data;
    ConnectionException exception;

    DataCommandBuilder (ValueSink sink, boolean withValues) {
	super ();
	this.sink = sink;
	this.withValues = withValues;

	name = "";
	description = "";
	slaveId = 1;
	address = 0;
	count = 1;
	byteCount = 0;
	writeAddress = 0;
	type = ValueType.int16;
	radix = 10;
	keepValues = true;
	values = null;
	data = null;
	exception = null;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("name"))
	    return new EnumeratedStringHandler (new DataNameSetter (this));
	else if (localName.equalsIgnoreCase ("description"))
	    return new EnumeratedStringHandler (v -> description = (String) v);
	else if (localName.equalsIgnoreCase ("slaveid"))
	    return new RangedIntHandler (0, 255, new DataSlaveIdSetter (this));
	else if (localName.equalsIgnoreCase ("readaddress"))
	    return new RangedIntHandler (0, 65535, new DataAddressSetter (this));
	else if (localName.equalsIgnoreCase ("readcount"))
	    return new RangedIntHandler (0, 65535, new DataCountSetter (this));
	else if (localName.equalsIgnoreCase ("writeaddress"))
	    return new RangedIntHandler (0, 65535, v -> writeAddress = (Integer) v);
	else if (localName.equalsIgnoreCase ("type"))
	    return new EnumeratedStringHandler (new DataTypeSetter (this));
	else if (localName.equalsIgnoreCase ("radix"))
	    return new EnumeratedStringHandler (new DataRadixSetter (this));
	else if (localName.equalsIgnoreCase ("values"))
	    return new SpacedValueListHandler (type, radix, false,
					       new DataValuesSetter (this));
	else if (localName.equalsIgnoreCase ("comparevalues"))
	    return new BooleanHandler (new DataFlagSetter (this));
	else if (localName.equalsIgnoreCase ("result"))
	    return new DataResultHandler (this);
	else
	    return null;
    }

    @Override
    public final void setValue (String value) throws ValueException {
	if (!value.equals (""))
	    throw new ValueException ("Value not allowed");
	if (name.equals (""))
	    throw new ValueException ("<name> missing");
	if (values == null)
	    throw new ValueException ("<values> missing");
	if (withValues) {
	    if (data == null || exception != null || !keepValues)
		data = type.createPatterns (count);
	    else
	    if (data.length != count) {
		throw new ValueException ("Wrong number of values");
	    }

	    sink.accept (new ReadWriteMultipleRegistersCommand (name,
		description, slaveId, address, count, writeAddress, values,
		type, radix, exception, data));
	} else {
	    sink.accept (new ReadWriteMultipleRegistersCommand (name,
		description, slaveId, address, count, writeAddress, values,
		type, radix));
	}
    }

}
