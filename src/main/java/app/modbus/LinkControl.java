package app.modbus;

import app.registers.TraceLog;
import app.registers.TransactionConnection;

/**
 * Applies changed settings to one live connection.
 */
final class LinkControl
{
    private final TransactionConnection connection;
    private final TraceLog trace;

    LinkControl(TransactionConnection connection, TraceLog trace)
    {
        this.connection = connection;
        this.trace = trace;
    }

    /** @param tracing true to trace the messages */
    final void applyBoolDispatch(boolean tracing)
    {
        trace.setEnabled(tracing);
    }

    /** @param replyTimeout the reply timeout in milliseconds */
    final void applyIntEvent(int replyTimeout)
    {
        connection.setTimeoutNanos(replyTimeout * 1000000L);
    }

    /** @param retries the number of retries of a request */
    final void applyIntValue(int retries)
    {
        connection.setRetries(retries);
    }

    /**
     * @param poll true to poll; a master that sends commands on request
     * does not poll, so there is nothing to apply
     */
    final void applyBoolEvent(boolean poll)
    {
    }

    /**
     * @param echo true to echo requests; requests are not echoed on a
     * master's link, so there is nothing to apply
     */
    final void applyBoolValue(boolean echo)
    {
    }
}
