/*
 * Holds one outcome of a Read File Record command: its values, any ConnectionException, and a
 * response time. The same class serves as the expected result, whose data holds Pattern values,
 * and as the actual result, whose data holds Reading values. matches expects to run on the
 * expected result with the actual one as argument, and the array casts in it and in getValues and
 * getData rely on those runtime types.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.Triplet;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;

/**
 * The response from a Modbus command that reads values from one or
 * more Files.
 */
public final class ReadFileRecordResult implements Result {
    final Typed[] data;
    final ConnectionException exception;
    private final long sequence;

    ReadFileRecordResult (ReadFileRecordCommand rfrCmd, Typed[] data, 
	    ConnectionException exception, long sequence) {
	// The data length must equal the groups' total weight; otherwise construction fails with an
	// IllegalArgumentException naming both numbers.
	int totalWeight = Triplet.totalWeight (rfrCmd.groups);
	if (data.length != totalWeight) {
	    String lead = "data wrong length: ";
	    throw new IllegalArgumentException (lead + data.length
		    + " instead of " + totalWeight);
	}
	this.data = data.clone ();   // in case of later modification
	this.exception = exception;
	this.sequence = sequence;
    }

    @Override
    public final ConnectionException getException () { return exception; }

    @Override
    public final long getResponseTime () { return sequence; }

    /**
     * Returns a copy of the data read.
     *
     * @return a copy of the data read.
     */
    public final Reading[] getValues () {
	return (Reading[])data.clone ();
    }

    public final Pattern[] getData () {
	return (Pattern[])data.clone ();
    }

    @Override
    public final boolean matches (Result list) {
	ReadFileRecordResult response = (ReadFileRecordResult)list;
	if (exception != null)
	    return exception.isSameError (response.exception);
	else if (response.exception != null)
	    return false;
	else
	    return Numbers.matchesPrefix((Pattern[])data,(Reading[])response.data);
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
	    // The response time is never compared, and data only counts when neither side has an
	    // exception.
	    ReadFileRecordResult response = (ReadFileRecordResult)o;
	    if (response.exception != null)
		return response.exception.equals (exception);
	    else if (exception != null)
		return false;
	    else if (!Arrays.equals (response.data, data))
		return false;
	    else
		return true;
	}
    }

    @Override
    public final int hashCode () {
	// A constant hash stays consistent with equals, whose comparison switches between the
	// exception and the data.
	return 0;
    }

}
