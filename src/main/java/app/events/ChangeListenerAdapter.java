package app.events;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/** Helper class to simplify clients that listen to list model changes.
 *  The class implements ListDataListener methods to invoke onChange
 *  instead, ignoring event details.
 */
public abstract class ChangeListenerAdapter implements ListDataListener {

    /** Callback to client following any list data change. */
    public abstract void onChange();

    /** The default implementation calls the client's onChange(). */
    @Override
    public void intervalAdded(final ListDataEvent l) {
        onChange();
    }

    /** The default implementation calls the client's onChange(). */
    @Override
    public void intervalRemoved(final ListDataEvent l) {
        onChange();
    }

    /** The default implementation calls the client's onChange(). */
    @Override
    public void contentsChanged(final ListDataEvent l) {
        onChange();
    }
}
