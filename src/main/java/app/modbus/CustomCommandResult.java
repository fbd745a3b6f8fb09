/*
 * Holds the outcome of a custom command: the received readings, the connection exception if the
 * exchange failed, and the response time. matches compares an expected result with an actual one,
 * while equals and hashCode give exact equality.
 */
package app.modbus;

import app.registers.ConnectionException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

public final class CustomCommandResult implements Result {

    final Reading[] data;
    final ConnectionException exception;
    private final long elapsed;

    CustomCommandResult (CustomCommand command, Reading[] data,
                         ConnectionException exception, long elapsed) {
        this.data = data;
        this.exception = exception;
        this.elapsed = elapsed;
    }

    public final ConnectionException getException () {
        return (exception);
    }

    public final long getResponseTime () {
        return (elapsed);
    }

    public final Reading[] getData () {
        return (data);
    }

    public final boolean matches (Result response) {
        CustomCommandResult other = (CustomCommandResult) response;

        // The argument's exception decides: if it has one, only the kind of error is compared and
        // the data is ignored; otherwise this result must also have no exception and the readings
        // must match element by element.
        if (other.exception != null) {
            return (other.exception.isSameError (exception));
        } else {
            if (exception != null) {
                return (false);
            }
            return (Numbers.equalElements (other.data, data));
        }
    }

    public final boolean equals (Object obj) {
        CustomCommandResult other;
        
        if (this == obj) {
            return (true);
        }
        if (obj == null) {
            return (false);
        }
        if (obj.getClass () != getClass ()) {
            return (false);
        }
        other = (CustomCommandResult) obj;
        // When both sides carry an exception, equality rests on the exceptions alone and the data
        // is not compared.
        if (other.exception != null) {
            return (other.exception.equals (exception));
        } else if (exception != null) {
            return (false);
        }
        if (!Arrays.equals (other.data, data)) {
            return (false);
        }
        return (true);
    }

    public final int hashCode () {
        // A constant hash can never disagree with equals, whatever the fields hold.
        return (0);
    }

}
