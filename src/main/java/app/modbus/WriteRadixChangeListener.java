/*
 * Keeps the value field of the write register form in step with its radix selector and forwards
 * every radix change to the form's edit listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

/** Radix change listener. */

final class WriteRadixChangeListener
    implements ChangeEventListener {

    private WriteSingleRegisterCommand owner;

    WriteRadixChangeListener (WriteSingleRegisterCommand owner) {
        this.owner = owner;
    }

    public final void stateChanged (ChangeEvent event) {
        EdtGuard.checkEventDispatchThread ();
        // Events marked as adjusting are still forwarded, but the value field is updated only once
        // the change has settled.
        if (!event.getValueIsAdjusting ()) {
            owner.valueField.setDecimals ((Integer) owner.radixField.getValue ());
        }
        owner.editListeners.notifyListeners (event);
    }

}
