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
     * Detach a trace log: it no longer follows the trace settings.
     * 
     * @param logger
     *            the {@link TraceLog} object being detached
     */
    void detachTrace (TraceLog logger);
}
