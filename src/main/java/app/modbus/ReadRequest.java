package app.modbus;

import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A Modbus 2 Read Discrete Inputs request.
 */
public final class ReadRequest implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int address;
    private final int count;

    /** the most recently read values */
    private ValuesResult result;

    /** the expected values */
    private final ValuesResult expected;

    ReadRequest (String name, String description, int slaveId, int address,
		 int count, ConnectionException exception, Reading[] values) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.address = address;
	this.count = count;
	expected = new ValuesResult (this, values, exception, 0);
	result = null;
    }

    ReadRequest (String name, String description, int slaveId, int address,
		 int count) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.address = address;
	this.count = count;
	expected = null;
	result = null;
    }

    public final int getSlaveId () { return slaveId; }
    public final int getAddress () { return address; }
    public final int getCount () { return count; }

    @Override
    public final ValuesResult getResult () { return result; }

    public final void setResult (ValuesResult result) {
	this.result = result;
    }

    @Override
    public final ValuesResult getExpectedResult () { return expected; }

    @Override
    public final boolean equals (Object o) {
	if (this == o)
	    return true;
	else if (o == null)
	    return false;
	else if (o.getClass () != this.getClass ())
	    return false;
	else {
	    ReadRequest request = (ReadRequest)o;
	    if (!request.name.equals (name))
		return false;
	    else if (!request.description.equals (description))
		return false;
	    else if (request.slaveId != slaveId)
		return false;
	    else if (request.address != address)
		return false;
	    else if (request.count != count)
		return false;
	    else if (expected == null)
		return request.expected == null;
	    else
		return expected.equals (request.expected);
	}
    }

    @Override
    public final int hashCode () {
	int hash = 29 * (87 + name.hashCode ()) + description.hashCode ();
	hash = 29 * hash + slaveId;
	hash = 29 * hash + address;
	hash = 29 * hash + count;
	return hash;
    }

    @Override
    public final String toString () { return name; }

    @Override
    public final String getDescription () { return description; }

    @Override
    public final String getTitle () { return "2 Read Discrete Inputs"; }

    @Override
    public final String getKey () { return "cmd_2"; }

    @Override
    public final void execute (TransactionConnection connection,
			       ExecutionContext context)
	  throws InterruptedException {
	Reading[] values = ValueType.int1.createArray (count);
	try {
	    RegisterBank bank = new RegisterBank (address, values);
	    SettingsModel m = context.getSettings ();
	    int maxPdu = (Integer) m.getMaxPdu ().getValue ();
	    boolean check = (Boolean) m.getCheckCountLimits ().getValue ();
	    boolean strict = (Boolean) m.getStrictChecking ().getValue ();
	    boolean allowLong = (Boolean) m.getAllowLongMessages ().getValue ();
	    ModbusRequestSender sender = new ModbusRequestSender (
		bank, connection, slaveId, maxPdu, check, strict, allowLong,
		false);
	    sender.readDiscreteInputs (address, count);
	    result = new ValuesResult (this, values, null, sender.getClock ());
	} catch (ConnectionException ex) {
	    result = new ValuesResult (this, values, ex, 0);
	}
    }

    @Override
    public final void writeContent (XmlElementWriter xew) throws IOException {
	xew.writeText ("name", name);
	xew.writeText ("description", description);
	xew.writeLong ("slaveid", slaveId);
	xew.writeLong ("address", address);
	xew.writeLong ("count", count);
	if (expected != null) {
	    xew.openElement ("result");
	    xew.writeBits ("data", expected.values);
	    if (expected.exception != null)
		ExceptionHandlers.writeException (xew, expected.exception);
	    xew.closeElement ("result");
	}
    }

}
