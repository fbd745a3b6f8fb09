/*
 * Holds an expected or actual Comm Event Log outcome: status, event count, message count, the
 * event readings, an optional error and a response time. The events array is cloned in the
 * constructor and in getEvents, so those callers hold their own arrays. matches compares an
 * expected instance with an actual one field by field, with its own rule for events that are
 * absent from the actual response.
 */
package app.modbus;

import java.util.Arrays;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Reading;

/**
 * The actual or expected result from a Comm Event Log.
 *
 */
public final class CommEventLogResult implements Result {
    final Reading status;
    final Reading eventCount;
    final Reading msgCount;
    final Reading[] events;
    final ConnectionException exception;
    /**
     * Nanoseconds from the transaction; 0 for expected results and failures.
     */
    private final long timestamp;

    /**
     * Creates a new result.
     *
     * @param cmd
     *            owning command
     * @param status
     *            status
     * @param eventCount
     *            eventCount
     * @param msgCount
     *            msgCount
     * @param events
     *            events
     * @param exception
     *            expected protocol error
     * @param timestamp
     *            obtained from {@link app.registers.Transaction#getDurationNanos()}
     */
    CommEventLogResult(CommEventLogCommand cmd, Reading status, Reading eventCount, Reading msgCount,
            Reading[] events , ConnectionException exception, long timestamp) {
        this.status = status;
        this.eventCount = eventCount;
        this.msgCount = msgCount;
        // Shallow copy; events must not be null, as cloning null throws NullPointerException.
        this.events = events.clone();
        this.exception = exception;
        this.timestamp = timestamp;
    }

    @Override
    public final ConnectionException getException() {
        return exception;
    }

    @Override
    public final long getResponseTime() {
        return timestamp;
    }

    /**
     * @return status
     */

    public final Reading getStatus() {
        return status;
    }

    /**
     * @return eventCount
     */

    public final Reading getEventCount() {
        return eventCount;
    }

    /**
     *
     * @return msgCount
     */
    public final Reading getMsgCount() {
        return msgCount;
    }

    /**
     * @return events
     */

    public final Reading[] getEvents() {
        return events.clone();
    }

    @Override
    public final boolean matches(final Result actual) {
        CommEventLogResult r;
        r = (CommEventLogResult) actual;
        // An error in the actual result decides on its own: it matches only when it is the same
        // error as the expected one.
        if (r.exception != null) {
            return r.exception.isSameError(exception);
        }

        // An error was expected but none was received, so there is no match.
        if (exception != null) {
            return false;
        }

        // Values are compared with isSameUnit on Readings, not by pattern matching.
        if (!this.status.isSameUnit(r.status)) {
            return false;
        }

        if (!this.eventCount.isSameUnit(r.eventCount)) {
            return false;
        }

        if (!this.msgCount.isSameUnit(r.msgCount)) {
            return false;
        }

        // Walks only the expected events, so extra actual events are ignored. Expected events past
        // the end of the actual array must be invalid readings. For example, with three expected
        // and two actual events, the first two are compared and the third must not be valid.
        for (int ix = 0; ix < this.events.length; ix++) {
            if (ix < r.events.length) {
                if (!this.events[ix].isSameUnit(r.events[ix])) {
                    return false;
                }
            } else {
                if (this.events[ix].isValid()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public final boolean equals(final Object x) {
        if (this == x) {
            return true;
        }
        if (x == null) {
            return false;
        }
        if (x.getClass() != getClass()) {
            return false;
        }

        final CommEventLogResult o = (CommEventLogResult) x;
        // When the other result has an error, only the errors are compared.
        if (o.exception != null) {
            return o.exception.equals(exception);
        }
        if (exception != null) {
            return false;
        }

        if (!o.status.equals(this.status)) {
            return false;
        }
        if (!o.eventCount.equals(this.eventCount)) {
            return false;
        }
        if (!o.msgCount.equals(this.msgCount)) {
            return false;
        }
        // Arrays.equals compares the events element by element, so the lengths must also agree.
        if (!Arrays.equals(o.events, this.events)) {
            return false;
        }
        return true;
    }

    /**
     * @return 0
     */
    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals, which may ignore every value.
        return 0;
    }
}
