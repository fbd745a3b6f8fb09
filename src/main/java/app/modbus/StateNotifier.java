package app.modbus;

import java.awt.EventQueue;
import java.util.LinkedList;
import java.util.List;

/**
 * Passes state changes to a list of state listeners, on the event dispatch
 * thread.
 */
final class StateNotifier
{
    private final List listeners;

    StateNotifier()
    {
        listeners = new LinkedList();
    }

    final synchronized void addListener(StateListener listener)
    {
        listeners.add(listener);
    }

    final synchronized void fireStateChanged(State state)
    {
        for(Object o: listeners)
        {
            StateListener listener = (StateListener) o;
            if(EventQueue.isDispatchThread())
                listener.stateChanged(state);
            else
                EventQueue.invokeLater(new StateDispatchTask(listener, state));
        }
    }
}
