package app.events;

/** Task object for deferred delivery of state change events. */
final class ChangeDispatchTask implements Runnable {
    private ChangeEventListener listener;
    private ChangeEvent event;

    /** Create a task to deliver a state change event.
     *
     *  @param b Reference to the owning ChangeNotifier.
     *  @param l Reference to the ChangeEventListener
     *  for callback to the client.
     *  @param e Reference to the underlying event instance.
     */
    ChangeDispatchTask(ChangeNotifier b, ChangeEventListener l, ChangeEvent e) {
        super();
        listener = l;
        event = e;
    }

    /** Notify the client's listener on the Swing thread. */
    @Override
    public final void run() {
        listener.stateChanged(event);
    }
}
