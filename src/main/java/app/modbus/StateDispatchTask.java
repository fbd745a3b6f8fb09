package app.modbus;

/**
 * Passes a state change to one listener on the event dispatch thread.
 */
final class StateDispatchTask implements Runnable
{
    private final StateListener listener;
    private final State state;

    StateDispatchTask(StateListener listener, State state)
    {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public final void run()
    {
        listener.stateChanged(state);
    }
}
