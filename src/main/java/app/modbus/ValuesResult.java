package app.modbus;

import app.registers.ConnectionException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

/**
 * A list comprising the result of a Modbus request that reads some values.
 */
public final class ValuesResult implements Result {
    final Reading[] values;
    final ConnectionException exception;
    private final long sequence;

    ValuesResult (ReadRequest request, Reading[] values,
	    ConnectionException exception, long sequence) {
	this.values = values.clone ();   // in case of later modification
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
     * @return  a copy of the values read
     */
    public final Reading[] getValues () { return values.clone (); }

    /**
     * Returns a copy of the values read.
     *
     * @return  a copy of the values read
     */
    public final Reading[] copyValues () { return values.clone (); }

    @Override
    public final boolean matches (Result list) {
	ValuesResult response = (ValuesResult)list;
	if (exception != null)
	    return exception.isSameError (response.exception);
	else if (response.exception != null)
	    return false;
	else
	    return Numbers.equalElements (values, response.values);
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
	    ValuesResult response = (ValuesResult)o;
	    if (response.exception != null)
		return response.exception.equals (exception);
	    else if (exception != null)
		return false;
	    else if (!Arrays.equals (response.values, values))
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
