package app.registers;

import uk.co.norrotec.util.Reporter;

/**
 * Support for {@link TraceLog} objects.
 */

public interface TraceFactory
{
    /**
     * Create a {@link TraceLog} object for the given {@link Reporter}.
     * 
     * @param reporter
     *            the {@link Reporter} to use
     * @return the {@link TraceLog} object created
     */
    TraceLog createTrace (Reporter reporter);

    /**
     * Attach a trace log.
     * 
     * @param logger
     *            the {@link TraceLog} object being attached
     */
    void attachTrace (TraceLog logger);
}
