/*
 * Holds either an expected or an actual Comm Event Counter outcome: a status, an event count, an
 * optional error and a response time. Expected instances hold Patterns, and actual ones hold the
 * values decoded in CommEventCounterCommand.execute. Both kinds therefore share fields typed as
 * Typed, and each getter casts to the kind its caller assumes. matches is called on an expected
 * instance with an actual one.
 */
package app.modbus;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Typed;

/**
 * The actual or expected result from a Comm Event Counter.
 * 
 */
public final class CommEventCounterResult implements Result {

    final Typed status;

    final Typed count;

    final ConnectionException exception;

    private final long timestamp;

    /**
     * Creates a new result.
     *
     * @param cmd
     *            owning command
     * @param status
     *            status
     * @param count
     *            count
     * @param exception
     *            expected protocol error
     * @param timestamp
     *            obtained from {@link app.registers.Transaction#getDurationNanos()}
     */

    CommEventCounterResult(CommEventCounterCommand cmd, Typed status,
            Typed count, ConnectionException exception, long timestamp) {
        // The owning command is not stored.
        this.status = status;
        this.count = count;
        this.exception = exception;
        // Response time in nanoseconds; it is 0 for expected results and for failures.
        this.timestamp = timestamp;
    }

    /** {@inheritDoc} */
    @Override
    public final ConnectionException getException() {
        return exception;
    }

    /** {@inheritDoc} */
    @Override
    public final long getResponseTime() {
        return timestamp;
    }

    /**
     * @return status
     */

    public final Reading getStatusReading() {
        return (Reading) status;
    }

    /**
     * @return status
     */

    public final Pattern getStatusPattern() {
        return (Pattern) status;
    }

    /**
     * @return count
     */

    public final Reading getCountReading() {
        return (Reading) count;
    }

    /**
     * @return count
     */

    public final Pattern getCountPattern() {
        return (Pattern) count;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean matches(Result actual) {
        CommEventCounterResult r;

        r = (CommEventCounterResult) actual;
        // An expected error decides the match on its own: values are ignored, and the actual error
        // must be the same error.
        if (exception != null)
            return exception.isSameError(r.exception);

        // No error was expected but one arrived, so this is never a match.
        if (r.exception != null)
            return false;

        Pattern stat = (Pattern) status;
        Pattern eventcount = (Pattern) count;

        // Each expected pattern must match its actual reading. For example, expected status any
        // and count 5 match any actual status with count 5.
        if (!stat.matches((Reading) r.status))
            return false;
        if (!eventcount.matches((Reading) r.count))
            return false;
        return true;
    }

    @Override
    public final boolean equals(Object x) {
        if (this == x)
            return true;
        if (x == null)
            return false;
        if (x.getClass() != getClass())
            return false;

        CommEventCounterResult o;
        o = (CommEventCounterResult) x;
        // When the other result has an error, only the errors are compared, and status and count
        // are ignored.
        if (o.exception != null)
            return o.exception.equals(exception);
        if (exception != null)
            return false;

        if (!o.status.equals(status))
            return false;
        if (!o.count.equals(count))
            return false;
        return true;
    }

    /**
     * @return 0
     */
    @Override
    public final int hashCode() {
        // A constant hash keeps equal results hashing alike, since equals may ignore status and
        // count.
        return 0;
    }
}
