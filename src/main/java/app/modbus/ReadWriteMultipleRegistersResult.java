package app.modbus;

import app.registers.ConnectionException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;

/**
 * The response to a read/write multiple registers command: the values
 * read (actual) or the patterns they must match (expected).
 */
public final class ReadWriteMultipleRegistersResult implements Result {
    final Typed[] data;
    final ConnectionException exception;
    private final long responseTime;

    ReadWriteMultipleRegistersResult (Typed[] data,
	    ConnectionException exception, long responseTime) {
	this.data = data.clone ();   // in case of later modification
	this.exception = exception;
	this.responseTime = responseTime;
    }

    @Override
    public final ConnectionException getException () { return exception; }

    @Override
    public final long getResponseTime () { return responseTime; }

    /**
     * Returns a copy of the values read.
     *
     * @return a copy of the values read.
     */
    public final Reading[] getValues () {
	return (Reading[])data.clone ();
    }

    /**
     * Returns a copy of the expected read data.
     *
     * @return a copy of the patterns the values read must match.
     */
    public final Pattern[] getReceived () {
	return (Pattern[])data.clone ();
    }

    @Override
    public final boolean matches (Result actual) {
	ReadWriteMultipleRegistersResult response =
	    (ReadWriteMultipleRegistersResult)actual;
	if (exception != null)
	    return exception.isSameError (response.exception);
	else if (response.exception != null)
	    return false;
	else
	    return Numbers.matchesPrefix ((Pattern[])data,
		(Reading[])response.data);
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
	    ReadWriteMultipleRegistersResult response =
		(ReadWriteMultipleRegistersResult)o;
	    if (response.exception != null)
		return response.exception.equals (exception);
	    else if (exception != null)
		return false;
	    else
		return Arrays.equals (response.data, data);
	}
    }

    @Override
    public final int hashCode () {
	return 0;
    }

}
