package app.events;

import java.awt.EventQueue;
import java.util.LinkedList;
import java.util.List;

/** Simplified listener notifier for the EDT. */
public final class ChangeNotifier {
    private List listeners;

    public ChangeNotifier() {
        super();
        listeners = null;
    }

    /** Add a new listener to the notification list.
     *
     *  @param l Reference of a client's listener to notify.
     */
    public final synchronized void addListener(final ChangeEventListener l) {
        if (listeners == null)
            listeners = new LinkedList();
        listeners.add(l);
    }

    /** Notify listeners appropriately about a state change.
     *
     *  @param source Reference to the originating source object.
     *  @param adjusting True if the value is still being adjusted.
     */
    public final synchronized void fireStateChanged(final Object source,
            boolean adjusting) {
        if ((listeners == null) || (listeners.size() == 0))
            return;
        notifyListeners(new ChangeEvent(source, adjusting));
    }

    /** Deliver a state change event to each listener, on the EDT.
     *
     *  @param e Reference to the event to deliver.
     */
    public final synchronized void notifyListeners(final ChangeEvent e) {
        if ((listeners == null) || (listeners.size() == 0))
            return;
        for (Object o: listeners) {
            ChangeEventListener l;
            l = (ChangeEventListener) o;
            if (EventQueue.isDispatchThread())
                l.stateChanged(e);
            else {
                Runnable task;
                task = new ChangeDispatchTask(this, l, e);
                EventQueue.invokeLater(task);
            }
        }
    }
}
