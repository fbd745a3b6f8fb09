/*
 * Swing list model over the registers of the file currently chosen in the owner's selection;
 * RegisterFileSet and RegisterRemovalListener fire its change events through getListeners.
 */
package app.modbus;

import app.events.ListDataBroadcaster;
import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

final class RegisterListModel implements ListModel
{
    private final ListDataBroadcaster listeners;
    private RegisterFileSet owner;

    private RegisterListModel(RegisterFileSet set)
    {
        owner = set;
        listeners = new ListDataBroadcaster();
    }

    @Override
    public final int getSize()
    {
        Integer num;
        // With no file selected, the list is empty.
        if((num = (Integer)owner.selection.getValue()) == null)
            return 0;
        else
        {
            FileRegisters regs;
            // The size comes from the live map, while getElementAt reads the rebuilt array, so a
            // position past the array's end gives null until rebuildIndex runs.
            return (regs = (FileRegisters)owner.files.get(num)).size();
        }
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
        Integer num;
        // No selection gives null for every index, matching a size of 0.
        if((num = (Integer)owner.selection.getValue()) == null)
        {
            return null;
        } else
        {
            FileRegisters regs;
            return (regs = (FileRegisters)owner.files.get(num)).registerAt(i);
        }
    }

    RegisterListModel(RegisterFileSet set, byte byte0)
    {
        this(set);
    }
}
