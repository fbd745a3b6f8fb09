package app.modbus;

/**
 * Listener for changes of the connection state.
 */
public interface StateListener
{
    /**
     * Called on the event dispatch thread when the state changes.
     *
     * @param state the new state
     */
    void stateChanged(State state);
}
