package app.modbus;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.RegisterTransfer;
import app.registers.Triplet;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import java.io.IOException;
import java.util.Arrays;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Writes data to one or more Modbus Files.
 */
public final class WriteFileRecordCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    final Triplet[] groups;
    private final ValueType type;
    private final int radix;

    /** the values written, group by group */
    private final Reading[] values;

    /** the most recent result */
    private ExceptionHandlers response;

    /** the expected result */
    private final ExceptionHandlers expectedResponse;

    WriteFileRecordCommand (String name, String description, int slaveId,
			    Triplet[] groups, ValueType type, int radix,
			    Reading[] values, ConnectionException exception) {
	super ();

	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	if (groups == null)
	    throw new NullPointerException ();
	this.groups = groups;
	this.type = type;
	this.radix = radix;
	this.values = values;

	expectedResponse = ExceptionHandlers.forError (exception);
	response = null;
    }

    WriteFileRecordCommand (String name, String description, int slaveId,
			    Triplet[] groups, ValueType type, int radix,
			    Reading[] values) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	if (groups == null)
	    throw new NullPointerException ();
	this.groups = groups;
	this.type = type;
	this.radix = radix;
	this.values = values;
	expectedResponse = null;
	response = null;
    }

    public final int getSlaveId () { return slaveId; }
    public final Triplet[] getGroups () { return groups; }
    public final ValueType getType () { return type; }
    public final int getRadix () { return radix; }
    public final Reading[] getValues () { return values; }

    public final void setResult (ExceptionHandlers newResponse) {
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
	    WriteFileRecordCommand wfrCmd = (WriteFileRecordCommand)o;
	    if (!wfrCmd.name.equals (name))
		return false;
	    else if (!wfrCmd.description.equals (description))
		return false;
	    else if (wfrCmd.slaveId != slaveId)
		return false;
	    else if (!Arrays.equals (wfrCmd.groups, groups))
		return false;
	    else if (wfrCmd.type != type)
		return false;
	    else if (wfrCmd.radix != radix)
		return false;
	    else if (!Arrays.equals (wfrCmd.values, values))
		return false;
	    else if (expectedResponse == null)
		return wfrCmd.expectedResponse == null;
	    else
		return expectedResponse.equals (wfrCmd.expectedResponse);
	}
    }

    @Override
    public final int hashCode () {
	int hash = 29 * (87 + name.hashCode ()) + description.hashCode ();
	hash = 29 * hash + slaveId;
	for (Triplet triplet : groups)
	    hash = 29 * hash + triplet.hashCode ();
	hash = 29 * hash + type.hashCode ();
	hash = 29 * hash + radix;
	hash = 29 * hash + Arrays.hashCode (values);
	// response, expectedResponse ignored
	return hash;
    }

    @Override
    public final String toString () { return name; }

    @Override
    public final String getDescription() { return description; }

    @Override
    public final String getTitle () { return "21 Write File Record"; }

    @Override
    public final String getKey() { return "cmd_21"; }

    @Override
    public final void execute (TransactionConnection connection,
			       ExecutionContext context)
	  throws InterruptedException {
	BigValueFlags flags = context.getValueFlagsSetting ().getCurrent ();
	FileRecordCollector collector = new FileRecordCollector (flags,
		type, radix, groups);
	collector.setData (values);
	try {
	    SettingsModel m = context.getSettings ();
	    int maxPdu = (Integer) m.getMaxPdu ().getValue ();
	    boolean check = (Boolean) m.getCheckCountLimits ().getValue ();
	    boolean strict = (Boolean) m.getStrictChecking ().getValue ();
	    boolean allowLong = (Boolean) m.getAllowLongMessages ().getValue ();
	    ModbusRequestSender sender = new ModbusRequestSender (
		null, connection, slaveId, maxPdu, check, strict, allowLong,
		false);
	    sender.setListener (new RegisterTransfer (collector));

	    sender.writeFileRecords (groups);

	    response = ExceptionHandlers.forTimestamp (sender.getClock ());
	} catch (ConnectionException ex) {
	    response = ExceptionHandlers.forError (ex);
	}
    }

    @Override
    public final void writeContent (XmlElementWriter xew) throws IOException {
	xew.writeText ("name", name);
	xew.writeText ("description", description);
	xew.writeLong ("slaveid", slaveId);
	xew.writeText ("type",  type.toString ());
	xew.writeText ("radix", RadixUtil.format (radix));
	xew.openElement ("groups");
	GroupsBuilder.write (xew, groups);
	xew.closeElement ("groups");
	xew.writeValues ("values", values, radix);
	if (expectedResponse != null)
	    xew.writeElement ("result", expectedResponse);
    }

    @Override
    public final Result getExpectedResult () { return expectedResponse; }

    @Override
    public final Result getResult () { return response; }

}
