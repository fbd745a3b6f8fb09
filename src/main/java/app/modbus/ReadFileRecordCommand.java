/*
 * Defines a Modbus function 20 (Read File Record) request for one slave and a set of file record
 * groups, and runs it against a connection. ReadFileRecordBuilder creates it with or without an
 * expected response. execute sends the groups through a ModbusRequestSender whose listener feeds a
 * FileRecordCollector, then stores what was collected as the latest response. getExpectedResult
 * and getResult expose both outcomes, and writeContent writes the definition back in the element
 * layout the builder reads.
 */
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
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/**
 * Reads data from one or more Modbus Files.
 */
public final class ReadFileRecordCommand implements Command {
    private final String name;
    private final String description;
    private final int slaveId;
    final Triplet[] groups;
    private final ValueType type;
    private final int radix;

    /** the most recently read response */
    private ReadFileRecordResult response;

    /** the expected response */
    private final ReadFileRecordResult expectedResponse;

    /**
     * Builds a command carrying an expected response with sequence 0; groups must be assigned
     * before that result is built, because its constructor reads them to check the data length and
     * throws IllegalArgumentException on a mismatch.
     */
    ReadFileRecordCommand (String name, String description, int slaveId,
			   Triplet[] groups, ValueType type, int radix,
			   Pattern[] data, ConnectionException exception) {
	super ();

	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	// Null groups are rejected because hashCode iterates them and ReadFileRecordResult passes them
	// to Triplet.totalWeight.
	if (groups == null)
	    throw new NullPointerException ();
	this.groups = groups;
	this.type = type;
	this.radix = radix;

	expectedResponse
	    = new ReadFileRecordResult (this, data, exception, 0);
	response = null;
    }

    /**
     * Builds a command with no expected response, as the builder does when withValues is false, so
     * getExpectedResult then returns null.
     */
    ReadFileRecordCommand (String name, String description, int slaveId,
			   Triplet[] groups, ValueType type, int radix) {
	super ();
	this.name = name;
	this.description = description;
	this.slaveId = slaveId;
	this.groups = groups;
	if (groups == null)
	    throw new NullPointerException ();
	this.type = type;
	this.radix = radix;
	expectedResponse = null;
	response = null;
    }

    public final int getSlaveId () { return slaveId; }
    public final Triplet[] getGroups () { return groups; }
    public final ValueType getType () { return type; }
    public final int getRadix () { return radix; }

    /**
     * Null until execute or setResponse stores a result.
     */
    public final ReadFileRecordResult getResponse () { return response; }

    public final void setResponse (ReadFileRecordResult newResponse) {
	response = newResponse;
    }

    public final ReadFileRecordResult getExpectedResponse () {
	return expectedResponse;
    }

    /**
     * Equality covers the definition and the expected response but not the latest response, so
     * executing a command does not change which commands it equals.
     */
    @Override
    public final boolean equals (Object o) {
	if (this == o)
	    return true;
	else if (o == null)
	    return false;
	else if (o.getClass () != this.getClass ())
	    return false;
	else {
	    ReadFileRecordCommand rfrCmd = (ReadFileRecordCommand)o;
	    if (!rfrCmd.name.equals (name))
		return false;
	    else if (!rfrCmd.description.equals (description))
		return false;
	    else if (rfrCmd.slaveId != slaveId)
		return false;
	    else if (!Arrays.equals (rfrCmd.groups, groups))
		return false;
	    else if (rfrCmd.type != type)
		return false;
	    else if (rfrCmd.radix != radix)
		return false;
	    else if (expectedResponse == null)
		return rfrCmd.expectedResponse == null;
	    else
		return expectedResponse.equals (rfrCmd.expectedResponse);
	}
    }

    @Override
    public final int hashCode () {
	// Each field is folded in with multiplier 29, groups element by element in order; leaving out
	// both responses keeps the hash consistent with equals, since equal commands agree on every
	// field used here.
	int hash = 29 * (87 + name.hashCode ()) + description.hashCode ();
	hash = 29 * hash + slaveId;
	for (Triplet triplet : groups)
	    hash = 29 * hash + triplet.hashCode ();
	hash = 29 * hash + type.hashCode ();
	hash = 29 * hash + radix;
	// response, expectedResponse ignored
	return hash;
    }

    @Override
    public final String toString () { return name; }

    @Override
    public final String getDescription() { return description; }

    @Override
    public final String getTitle () { return "20 Read File Record"; }

    @Override
    public final String getKey() { return "cmd_20"; }

    /**
     * Reads the PDU size and checking switches from the settings on every call, sends one read
     * covering all groups, and replaces response; the response time is the sender's clock on
     * success and 0 after a ConnectionException.
     */
    @Override
    public final void execute (TransactionConnection connection,
		 	       ExecutionContext context)
	  throws InterruptedException {
	BigValueFlags flags = context.getValueFlagsSetting ().getCurrent ();
	// The collector is made before the try so the catch can still take whatever it gathered before
	// the failure.
	FileRecordCollector collector = new FileRecordCollector (flags,
		type, radix, groups);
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

	    sender.readFileRecords (groups);

	    // ReadFileRecordResult throws IllegalArgumentException unless collector.getData returns
	    // exactly the groups' total weight of values, here and in the catch below.
	    response = new ReadFileRecordResult (this, collector.getData (),
		null, sender.getClock ());
	} catch (ConnectionException ex) {
	    // A failed exchange still yields a response, so the error is seen through getException
	    // rather than thrown from execute; only InterruptedException propagates.
	    response = new ReadFileRecordResult (this, collector.getData (),
		ex, 0L);
	}
    }

    /**
     * Writes the definition under the element names ReadFileRecordBuilder reads; expected data
     * goes out as a radix-10 pdata list, which FileRecordResultHandler also parses in radix 10.
     */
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
	if (expectedResponse != null) {
	    xew.openElement ("result");
	    // The cast holds because the builder's expected data is a Pattern array, and a cloned
	    // array keeps its runtime type.
	    xew.writeItems ("pdata", (Pattern[]) expectedResponse.data, 10);
	    if (expectedResponse.exception != null)
		ExceptionHandlers.writeException (xew,
		    expectedResponse.exception);
	    xew.closeElement ("result");
	}

    }

    @Override
    public final Result getExpectedResult () { return expectedResponse; }

    @Override
    public final Result getResult () { return response; }

}
