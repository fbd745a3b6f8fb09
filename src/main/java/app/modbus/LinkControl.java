package app.modbus;

import app.registers.TransactionConnection;

/**
 * Applies changed settings to one live connection.
 */
final class LinkControl
{
    private final TransactionConnection connection;

    LinkControl(TransactionConnection connection)
    {
        this.connection = connection;
    }

    /**
     * @param tracing true to trace the messages; the settings model switches
     * the connection's trace itself (SettingsUpdateListener), so there is
     * nothing to apply
     */
    final void applyBoolDispatch(boolean tracing)
    {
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
