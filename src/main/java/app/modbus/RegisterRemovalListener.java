/*
 * Watches one register and, when it reports a change, tells the register list model to redraw that
 * register's row if it is in the selected file.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class RegisterRemovalListener implements ChangeEventListener
{
    private RegisterFileSet owner;
    private Register register;

    RegisterRemovalListener(RegisterFileSet fs, Register reg)
    {
        owner = fs;
        register = reg;
    }

    @Override
    public final void stateChanged(ChangeEvent event)
    {
        int index;
        if((index = owner.indexOf(register)) >= 0)
            owner.registerListModel.getListeners().fireContentsChanged(owner.registerListModel, index, index);
    }
}
