package app.events;

import java.util.EventListener;

/** Interface of clients wishing to receive state change notifications. */
public interface ChangeEventListener extends EventListener {

    /** Callback to client following a change in state.
     *
     *  @param e Reference to the associated event object.
     */
    public void stateChanged(ChangeEvent e);
}
