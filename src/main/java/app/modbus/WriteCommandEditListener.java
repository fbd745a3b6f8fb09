/*
 * Forwards change events from the slave id, address and value fields of the write register form to
 * its edit listeners, after checking that it runs on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

/** Edit listener. */

final class WriteCommandEditListener
    implements ChangeEventListener {

    private WriteSingleRegisterCommand owner;

    WriteCommandEditListener (WriteSingleRegisterCommand owner) {
        this.owner = owner;
    }

    public final void stateChanged (ChangeEvent event) {
        EdtGuard.checkEventDispatchThread ();
        owner.editListeners.notifyListeners (event);
    }

}
