package app.modbus;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.RegisterMap;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;
import java.util.Arrays;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Writes consecutive holding registers and reads consecutive holding
 * registers in one request (function 23).
 */
public final class ReadWriteMultipleRegistersCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    private final int readAddress;
    private final int readCount;
    private final int writeAddress;
    private final Reading[] writeValues;
    private final ValueType type;
    private final int radix;

    /** the most recent response */
    private ReadWriteMultipleRegistersResult response;

    /** the expected response */
    private final ReadWriteMultipleRegistersResult expectedResponse;

    ReadWriteMultipleRegistersCommand (String name, String description,
	    int slaveId, int readAddress, int readCount, int writeAddress,
	    Reading[] writeValues, ValueType type, int radix,
	    ConnectionException exception, Pattern[] expectedRead) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.readAddress = readAddress;
	this.readCount = readCount;
	this.writeAddress = writeAddress;
	this.writeValues = writeValues;
	this.type = type;
	this.radix = radix;
	expectedResponse = new ReadWriteMultipleRegistersResult (expectedRead,
	    exception, 0);
	response = null;
    }

    ReadWriteMultipleRegistersCommand (String name, String description,
	    int slaveId, int readAddress, int readCount, int writeAddress,
	    Reading[] writeValues, ValueType type, int radix) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.readAddress = readAddress;
	this.readCount = readCount;
	this.writeAddress = writeAddress;
	this.writeValues = writeValues;
	this.type = type;
	this.radix = radix;
	expectedResponse = null;
	response = null;
    }

    public final int getSlaveId () { return slaveId; }
    public final int getReadAddress () { return readAddress; }
    public final int getReadCount () { return readCount; }
    public final int getWriteAddress () { return writeAddress; }
    public final Reading[] getWriteValues () { return writeValues; }
    public final ValueType getType () { return type; }
    public final int getRadix () { return radix; }

    public final void setResponse (ReadWriteMultipleRegistersResult newResponse) {
	response = newResponse;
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
	    ReadWriteMultipleRegistersCommand cmd =
		(ReadWriteMultipleRegistersCommand)o;
	    if (!cmd.name.equals (name))
		return false;
	    else if (!cmd.description.equals (description))
		return false;
	    else if (cmd.slaveId != slaveId
		     || cmd.readAddress != readAddress
		     || cmd.readCount != readCount
		     || cmd.writeAddress != writeAddress)
		return false;
	    else if (!Arrays.equals (cmd.writeValues, writeValues))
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
	hash = 29 * hash + readAddress;
	hash = 29 * hash + readCount;
	hash = 29 * hash + writeAddress;
	hash = 29 * hash + Arrays.hashCode (writeValues);
	hash = 29 * hash + type.hashCode ();
	hash = 29 * hash + radix;
	// response, expectedResponse ignored
	return hash;
    }

    @Override
    public final String toString () { return name; }

    @Override
    public final String getDescription () { return description; }

    @Override
    public final String getTitle () {
	return "23 Read/Write Multiple Holding Registers";
    }

    @Override
    public final String getKey () { return "cmd_23"; }

    @Override
    public final void execute (TransactionConnection connection,
			       ExecutionContext context)
	  throws InterruptedException {
	BigValueFlags flags = context.getValueFlagsSetting ().getCurrent ();
	Reading[] values = type.createArray (readCount);
	try {
	    SettingsModel m = context.getSettings ();
	    int maxPdu = (Integer) m.getMaxPdu ().getValue ();
	    boolean check = (Boolean) m.getCheckCountLimits ().getValue ();
	    boolean strict = (Boolean) m.getStrictChecking ().getValue ();
	    boolean allowLong = (Boolean) m.getAllowLongMessages ().getValue ();
	    ModbusRequestSender sender = new ModbusRequestSender (
		new ReadWriteBlock (flags,
		    new RawRegisterBlock (flags, type, radix, readAddress, values),
		    new RawRegisterBlock (flags, type, radix, writeAddress,
					  writeValues.clone ())),
		connection, slaveId, maxPdu, check, strict, allowLong, false);

	    sender.readWriteRegisters (readAddress, readCount, writeAddress,
				       writeValues.length);

	    response = new ReadWriteMultipleRegistersResult (values, null,
		sender.getClock ());
	} catch (ConnectionException ex) {
	    response = new ReadWriteMultipleRegistersResult (values, ex, 0L);
	}
    }

    @Override
    public final void writeContent (XmlElementWriter xew) throws IOException {
	xew.writeText ("name", name);
	xew.writeText ("description", description);
	xew.writeLong ("slaveid", slaveId);
	xew.writeLong ("readaddress", readAddress);
	xew.writeLong ("readcount", readCount);
	xew.writeLong ("writeaddress", writeAddress);
	xew.writeText ("type", type.toString ());
	xew.writeText ("radix", RadixUtil.format (radix));
	xew.writeValues ("values", writeValues, radix);
	if (expectedResponse != null) {
	    xew.openElement ("result");
	    xew.writeItems ("preaddata", (Pattern[]) expectedResponse.data, 10);
	    if (expectedResponse.exception != null)
		ExceptionHandlers.writeException (xew,
		    expectedResponse.exception);
	    xew.closeElement ("result");
	}
    }

    @Override
    public final ReadWriteMultipleRegistersResult getExpectedResult () {
	return expectedResponse;
    }

    @Override
    public final ReadWriteMultipleRegistersResult getResult () {
	return response;
    }

    /**
     * The registers of one request: the values written are taken from one
     * block, the values read are stored in another.
     */
    private static final class ReadWriteBlock extends RegisterMap {
	private final RawRegisterBlock read;
	private final RawRegisterBlock write;

	ReadWriteBlock (BigValueFlags flags, RawRegisterBlock read,
			RawRegisterBlock write) {
	    super (flags);
	    this.read = read;
	    this.write = write;
	}

	@Override
	public int getTypeSize (int address) {
	    return write.getTypeSize (address);
	}

	@Override
	public boolean isTypeSigned (int address) {
	    return write.isTypeSigned (address);
	}

	@Override
	public boolean isTypeFloat (int address) {
	    return write.isTypeFloat (address);
	}

	@Override
	public int getRadix (int address) {
	    return write.getRadix (address);
	}

	@Override
	public long getLongValue (int address) throws ConnectionException {
	    return write.getLongValue (address);
	}

	@Override
	public double getDoubleValue (int address) throws ConnectionException {
	    return write.getDoubleValue (address);
	}

	@Override
	public void setLongValue (int address, long value)
		throws ConnectionException {
	    read.setLongValue (address, value);
	}

	@Override
	public void setDoubleValue (int address, double value)
		throws ConnectionException {
	    read.setDoubleValue (address, value);
	}
    }
}
