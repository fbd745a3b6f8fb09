package app.modbus;

/**
 * The state of the connection to the slave, as shown by the user interface.
 *
 * <p>Running and paused are not opposites: while the connection is being
 * opened or closed neither is set.</p>
 */
public final class State
{
    /** True if connected to the slave. */
    public final boolean running;

    /** True if stopped: the settings may be changed and loaded. */
    public final boolean paused;

    /** True if the slave side of the connection is ready. */
    public final boolean tracing;

    /** True if the command table is ready. */
    public final boolean commandTableShown;

    public State(boolean running, boolean paused, boolean tracing, boolean commandTableShown)
    {
        this.running = running;
        this.paused = paused;
        this.tracing = tracing;
        this.commandTableShown = commandTableShown;
    }
}
