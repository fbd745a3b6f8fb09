package app.modbus;

import app.registers.ConnectionException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;

/**
 * The response from a Modbus command that reads holding or input registers:
 * the values read (Reading[]) or, for the expected response, the patterns
 * the values must match (Pattern[]).
 */
public final class ReadRegistersResult implements Result {
    final Typed[] data;
    final ConnectionException exception;
    private final long sequence;

    ReadRegistersResult (Typed[] data, ConnectionException exception,
	    long sequence) {
	this.data = data.clone ();   // in case of later modification
	this.exception = exception;
	this.sequence = sequence;
    }

    @Override
    public final ConnectionException getException () { return exception; }

    @Override
    public final long getResponseTime () { return sequence; }

    /**
     * Returns a copy of the values read.
     *
     * @return a copy of the values read.
     */
    public final Reading[] getValues () {
	return (Reading[])data.clone ();
    }

    /**
     * Returns a copy of the expected values.
     *
     * @return a copy of the patterns the values must match.
     */
    public final Pattern[] getData () {
	return (Pattern[])data.clone ();
    }

    @Override
    public final boolean matches (Result list) {
	ReadRegistersResult response = (ReadRegistersResult)list;
	if (exception != null)
	    return exception.isSameError (response.exception);
	else if (response.exception != null)
	    return false;
	else
	    return data.length == response.data.length
		&& Numbers.matchesPrefix ((Pattern[])data,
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
	    ReadRegistersResult response = (ReadRegistersResult)o;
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
	return 0;
    }

}
