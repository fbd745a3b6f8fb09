/*
 * Swing list model over the file numbers of a RegisterFileSet; the owner fires its change events
 * through getListeners when it rebuilds its index.
 */
package app.modbus;

import app.events.ListDataBroadcaster;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

final class FileNumberListModel implements ListModel
{
    private final ListDataBroadcaster listeners;
    private RegisterFileSet owner;

    private FileNumberListModel(RegisterFileSet set)
    {
        owner = set;
        listeners = new ListDataBroadcaster();
    }

    @Override
    public final int getSize()
    {
        // Counts the map of files directly, while getElementAt reads the fileNumbers array, so the
        // two can disagree after registers are added but before rebuildIndex runs.
        return owner.files.size();
    }

    @Override
    public final void addListDataListener(ListDataListener ldl)
    {
        listeners.addListener(ldl);
    }

    @Override
    public final void removeListDataListener(ListDataListener ldl)
    {
        listeners.removeListener(ldl);
    }

    final ListDataBroadcaster getListeners()
    {
        return listeners;
    }

    @Override
    public final Object getElementAt(int i)
    {
        // An index out of range gives null; an index in range gives the number boxed as an
        // Integer.
        if(i >= 0 && i < owner.fileNumbers.length)
            return owner.fileNumbers[i];
        else
            return null;
    }

    FileNumberListModel(RegisterFileSet set, byte byte0)
    {
        this(set);
    }
}
