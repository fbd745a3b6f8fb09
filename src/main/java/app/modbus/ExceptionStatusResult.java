/*
 * Holds the outcome of a read exception status request: a typed value, the connection exception if
 * the exchange failed, and the response time. matches treats this object's value as a Pattern and
 * the argument's value as a Reading, so it is called on the expected result with the actual one as
 * its argument.
 */
package app.modbus;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Typed;

public final class ExceptionStatusResult
    implements Result {
    
    final Typed value;
    final ConnectionException exception;
    private final long elapsed;

    ExceptionStatusResult (ReadExceptionStatusCommand command, Typed value,
                         ConnectionException exception, long elapsed) {
        this.value = value;
        this.exception = exception;
        this.elapsed = elapsed;
    }

    public final ConnectionException getException () {
        return (exception);
    }

    public final long getResponseTime () {
        return (elapsed);
    }

    public final Reading getRegisterValues () {
        return ((Reading) value);
    }

    public final Pattern getStatusValues () {
        return ((Pattern) value);
    }

    public final boolean matches (Result response) {
        ExceptionStatusResult other = (ExceptionStatusResult) response;

        // Here this object's exception decides: an expected exception is compared by kind of error
        // only; otherwise the other result must have no exception and its reading must fit this
        // pattern.
        if (exception != null) {
            return (exception.isSameError (other.exception));
        } else {
            if (other.exception != null) {
                return (false);
            }
            return (((Pattern) value).matches ((Reading) other.value));
        }
    }

    public final boolean equals (Object obj) {
        ExceptionStatusResult other;
        
        if (this == obj) {
            return (true);
        }
        if (obj == null) {
            return (false);
        }
        if (obj.getClass () != getClass ()) {
            return (false);
        }
        other = (ExceptionStatusResult) obj;
        // When both sides carry an exception, only the exceptions are compared and the values are
        // ignored.
        if (other.exception != null) {
            return (other.exception.equals (exception));
        } else if (exception != null) {
            return (false);
        }
        if (!other.value.equals (value)) {
            return (false);
        }
        return (true);
    }

    /**
     * A constant hash can never disagree with equals.
     */
    public final int hashCode () {
        return (0);
    }

}
