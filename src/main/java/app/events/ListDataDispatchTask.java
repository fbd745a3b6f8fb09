package app.events;

import javax.swing.event.ListDataEvent;

/** Task object for deferred delivery of list data events. */
final class ListDataDispatchTask implements Runnable {
    private ListDataEvent event;
    private ListDataBroadcaster broadcaster;

    /** Create a task to deliver a list data event.
     *
     *  @param b Reference to the ListDataBroadcaster on
     *  which to invoke dispatch().
     *  @param e Reference to the underlying event instance.
     */
    ListDataDispatchTask(ListDataBroadcaster b, ListDataEvent e) {
        super();
        broadcaster = b;
        event = e;
    }

    /** Deliver the event via the listener(s) on the Swing thread. */
    @Override
    public final void run() {
        broadcaster.dispatch(event);
    }
}
