package app.registers;

import uk.co.norrotec.io.Connection;
import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.Reporter;

/**
 * Manage trace logs.
 * <p>
 * Messages, raw bytes and data access entries are sent to a {@link Reporter}. Each kind of
 * output can be enabled separately. Use {@link #isEnabled} to check whether tracing is enabled
 * before formatting a costly message.
 */
public final class TraceLog
{
    private final Reporter reporter;
    private final Marker context;
    private boolean enabled = true;
    private boolean logMessages = false;
    private boolean logBytes = false;
    private boolean logReads = false;
    private boolean logWrites = false;
    private boolean separatorEnabled = true;
    private String separator = "------------";
    private String prefix;
    private Connection connection;

    /**
     * Create a new tracer.
     * 
     * @param reporter
     *            the {@link Reporter} to which messages should be sent
     */
    public TraceLog (Reporter reporter)
    {
        if (reporter == null)
        {
            throw new NullPointerException ("reporter must not be null");
        }
        this.reporter = reporter;
        context = null;
        prefix = "";
        connection = null;
    }

    /**
     * Set the prefix to be used for messages.
     * <p>
     * The prefix is absolute, and does not include any previous prefix.
     * 
     * @param prefix
     *            the desired prefix
     */
    public final void setPrefix (String prefix)
    {
        this.prefix = prefix;
    }

    /**
     * Enable or disable tracing.
     * 
     * @param enable
     *            true to enable tracing
     */
    public final void setEnabled (boolean enable)
    {
        enabled = enable;
    }

    /**
     * Check tracing is enabled.
     * <p>
     * If a particular trace is likely to be expensive to compute, this method should be called to
     * check whether tracing is enabled, so that the expensive trace computation is only done when
     * it is necessary.
     * 
     * @return true if tracing is enabled
     */
    public final boolean isEnabled ()
    {
        return enabled;
    }

    /* Enable or disable the logging of messages */
    public final void setLogMessages (boolean enable)
    {
        logMessages = enable;
    }

    /* Enable or disable the logging of individual bytes */
    public final void setLogBytes (boolean enable)
    {
        logBytes = enable;
    }

    /* Enable or disable the logging of read operations */
    public final void setLogReads (boolean enable)
    {
        logReads = enable;
    }

    /* Enable or disable the logging of write operations */
    public final void setLogWrites (boolean enable)
    {
        logWrites = enable;
    }

    /* Disable the logging of a separator; the argument is ignored */
    public final void disableSeparator (boolean disable)
    {
        separatorEnabled = false;
    }

    /* Return true if message tracing is enabled */
    public final boolean isLogMessages ()
    {
        return logMessages;
    }

    /* Return true if byte tracing is enabled */
    public final boolean isLogBytes ()
    {
        return logBytes;
    }

    /**
     * Send a message to the reporter, if tracing is enabled.
     * 
     * @param context
     *            the context for this message
     * @param message
     *            the message to be logged
     */
    private void report (String context, String message)
    {
        if (!enabled)
        {
            return;
        }
        reporter.trace (context, message);
    }

    /**
     * Log a trace object.
     * <p>
     * No prefix is logged, and the logging of the entries is not controlled by the logMessages
     * or logBytes flags. However, the logging of reads and writes is controlled by the logReads
     * and logWrites flags.
     * 
     * @param trace
     *            a data access trace object
     * @see #setLogReads
     * @see #setLogWrites
     */
    public final void logTrace (TraceBuffer trace)
    {
        if (!enabled || trace == null)
        {
            return;
        }
        if (logWrites)
        {
            for (String entry : trace.writeTrace)
            {
                report (null, entry);
            }
        }
        if (logReads)
        {
            for (String entry : trace.readTrace)
            {
                report (null, entry);
            }
        }
        return;
    }

    /**
     * Log a message.
     * 
     * @param context
     *            the context for this message
     * @param message
     *            the message to be logged
     * @see #setLogMessages
     */
    public final void logMessage (String context, String message)
    {
        if (enabled && logMessages)
        {
            report (context, prefix + message);
        }
    }

    /**
     * Log a message made of two parts, which are concatenated.
     * 
     * @param context
     *            the context for this message
     * @param format
     *            the first part of the message
     * @param args
     *            the second part of the message
     * @see #setLogMessages
     * @see #isLogMessages
     */
    public final void logFormattedMessage (String context, String format, String args)
    {
        if (enabled && logMessages)
        {
            report (context, prefix + format + args);
        }
    }

    /**
     * Trace a set of bytes.
     * 
     * <p>
     * The bytes are traced as hex digits, using {@link ByteUtils#toHex}.
     * 
     * @param direction
     *            a string indicating the direction, such as "&gt;" (send) or "&lt;" (receive)
     * @param buff
     *            the bytes to be traced
     * @param off
     *            the offset of the first byte to trace
     * @param len
     *            the number of bytes to trace
     * @see #setLogBytes
     */
    public final void logBytes (String direction, byte buff [], int off, int len)
    {
        if (enabled && logBytes)
        {
            report (null, prefix + direction + "" + " " + ByteUtils.toHex (buff, off, len));
        }
    }

    /**
     * Log a separator line if messages or bytes are being logged.
     */
    public final void logSeparator ()
    {
        if (!enabled || !separatorEnabled || !logMessages && !logBytes)
        {
            return;
        }
        report (null, separator);
    }
}
