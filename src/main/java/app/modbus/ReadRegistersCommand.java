package app.modbus;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A Modbus command that reads registers (3 Read Holding Registers, 4 Read
 * Input Registers); the subclass names the function and sends its request.
 */
public abstract class ReadRegistersCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final int count;
    private final ValueType type;
    private final int radix;

    /** the most recently read response */
    private ReadRegistersResult response;

    /** the expected response */
    private final ReadRegistersResult expectedResponse;

    ReadRegistersCommand (String name, String description,
			  int slaveId, int address, int count,
			  ValueType type, int radix, Pattern[] data,
			  ConnectionException exception) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.address = address;
	this.count = count;
	this.type = type;
	this.radix = radix;
	expectedResponse = new ReadRegistersResult (data, exception, 0);
	response = null;
    }

    ReadRegistersCommand (String name, String description,
			  int slaveId, int address, int count,
			  ValueType type, int radix) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.address = address;
	this.count = count;
	this.type = type;
	this.radix = radix;
	expectedResponse = null;
	response = null;
    }

    public final int getSlaveId () { return slaveId; }
    public final int getAddress () { return address; }
    public final int getCount () { return count; }
    public final ValueType getType () { return type; }
    public final int getRadix () { return radix; }

    public final void setResult (ReadRegistersResult newResponse) {
	response = newResponse;
    }

    @Override
    public final ReadRegistersResult getResult () { return response; }

    @Override
    public final ReadRegistersResult getExpectedResult () {
	return expectedResponse;
    }

    @Override
    public final boolean equals (Object o) {
	if (this == o)
	    return true;
	else if (o == null)
	    return false;
	else if (o.getClass () != this.getClass ())
	    return false;
	else {
	    ReadRegistersCommand cmd = (ReadRegistersCommand)o;
	    if (!cmd.name.equals (name))
		return false;
	    else if (!cmd.description.equals (description))
		return false;
	    else if (cmd.slaveId != slaveId)
		return false;
	    else if (cmd.address != address)
		return false;
	    else if (cmd.count != count)
		return false;
	    else if (cmd.type != type)
		return false;
	    else if (cmd.radix != radix)
		return false;
	    else if (expectedResponse == null)
		return cmd.expectedResponse == null;
	    else
		return expectedResponse.equals (cmd.expectedResponse);
	}
    }

    @Override
    public final int hashCode () {
	int hash = 29 * (87 + name.hashCode ()) + description.hashCode ();
	hash = 29 * hash + slaveId;
	hash = 29 * hash + address;
	hash = 29 * hash + count;
	hash = 29 * hash + type.hashCode ();
	hash = 29 * hash + radix;
	return hash;
    }

    @Override
    public final String toString () { return name; }

    @Override
    public final String getDescription () { return description; }

    @Override
    public final void execute (TransactionConnection connection,
			       ExecutionContext context)
	  throws InterruptedException {
	BigValueFlags flags = context.getValueFlagsSetting ().getCurrent ();
	Reading[] values = type.createArray (count);
	try {
	    RawRegisterBlock block = new RawRegisterBlock (flags, type, radix,
		address, values);
	    SettingsModel m = context.getSettings ();
	    int maxPdu = (Integer) m.getMaxPdu ().getValue ();
	    boolean check = (Boolean) m.getCheckCountLimits ().getValue ();
	    boolean strict = (Boolean) m.getStrictChecking ().getValue ();
	    boolean allowLong = (Boolean) m.getAllowLongMessages ().getValue ();
	    ModbusRequestSender sender = new ModbusRequestSender (
		block, connection, slaveId, maxPdu, check, strict, allowLong,
		false);
	    read (sender, address, count);
	    response = new ReadRegistersResult (values, null,
		sender.getClock ());
	} catch (ConnectionException ex) {
	    response = new ReadRegistersResult (values, ex, 0L);
	}
    }

    @Override
    public final void writeContent (XmlElementWriter xew) throws IOException {
	xew.writeText ("name", name);
	xew.writeText ("description", description);
	xew.writeLong ("slaveid", slaveId);
	xew.writeLong ("address", address);
	xew.writeLong ("count", count);
	xew.writeText ("type", type.toString ());
	xew.writeText ("radix", RadixUtil.format (radix));
	if (expectedResponse != null) {
	    xew.openElement ("result");
	    xew.writeItems ("pdata", (Pattern[]) expectedResponse.data, 10);
	    if (expectedResponse.exception != null)
		ExceptionHandlers.writeException (xew,
		    expectedResponse.exception);
	    xew.closeElement ("result");
	}
    }

    /** Send the read request of the function. */
    abstract void read (ModbusRequestSender sender, int address, int count)
	  throws ConnectionException, InterruptedException;
}
