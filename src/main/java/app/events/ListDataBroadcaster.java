package app.events;

import java.awt.EventQueue;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Simplified listener broadcaster for the EDT. */
public final class ListDataBroadcaster {
    private List listeners;

    public ListDataBroadcaster() {
        super();
        listeners = null;
    }

    /** Add a new listener to the list broadcast route.
     *
     *  @param l Reference of a client's listener to receive callbacks.
     */
    public final synchronized void addListener(final ListDataListener l) {
        if (listeners == null)
            listeners = new LinkedList();
        listeners.add(l);
    }

    /** Remove a client's listener from the broadcast route.
     *
     *  @param l Reference of the client's listener to remove.
     */
    public final synchronized void removeListener(final ListDataListener l) {
        if (listeners != null)
            listeners.remove(l);
    }

    /** Notify broadcast listeners that a contiguous span of list items
     *  have been added retaining items at other positions.
     *
     *  @param source Reference to the source list object.
     *  @param index0 Minimum added item index.
     *  @param index1 Maximum added item index.
     */
    public final void fireIntervalAdded(final Object source,
            final int index0, final int index1) {
        fireEvent(source, ListDataEvent.INTERVAL_ADDED, index0, index1);
    }

    /** Notify broadcast listeners that a contiguous span of list items
     *  have been removed retaining items at other positions.
     *
     *  @param source Reference to the source list object.
     *  @param index0 Minimum removed item index.
     *  @param index1 Maximum removed item index.
     */
    public final void fireIntervalRemoved(final Object source,
            final int index0, final int index1) {
        fireEvent(source, ListDataEvent.INTERVAL_REMOVED, index0, index1);
    }

    /** Notify broadcast listeners that a contiguous span of list items
     *  have been changed.
     *
     *  @param source Reference to the source list object.
     *  @param index0 Minimum changed item index.
     *  @param index1 Maximum changed item index.
     */
    public final void fireContentsChanged(final Object source,
            final int index0, final int index1) {
        fireEvent(source, ListDataEvent.CONTENTS_CHANGED, index0, index1);
    }

    private synchronized void fireEvent(final Object source, final int type,
            final int index0, final int index1) {
        if ((listeners == null) || (listeners.size() == 0))
            return;
        ListDataEvent e;
        e = new ListDataEvent(source, type, index0, index1);
        dispatch(e);
    }

    /** Deliver a ListDataEvent by client callback(s) either directly
     *  when on the EDT or in a new task on the EDT.
     *
     *  @param e Reference to the ListDataEvent to deliver.
     */
    public final synchronized void dispatch(final ListDataEvent e) {
        if ((listeners == null) || (listeners.size() == 0))
            return;
        if (EventQueue.isDispatchThread()) {
            for (Object o: listeners) {
                ListDataListener l;
                l = (ListDataListener) o;
                switch (e.getType()) {
                case ListDataEvent.CONTENTS_CHANGED:
                    l.contentsChanged(e);
                    break;
                case ListDataEvent.INTERVAL_ADDED:
                    l.intervalAdded(e);
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    l.intervalRemoved(e);
                    break;
                }
            }
        } else {
            Runnable task;
            task = new ListDataDispatchTask(this, e);
            EventQueue.invokeLater(task);
        }
    }
}
