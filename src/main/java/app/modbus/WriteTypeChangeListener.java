/*
 * Reacts to the type selector of the write register form by applying the new type to the value
 * field and rechecking which fields are enabled.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;
import uk.co.norrotec.util.ValueType;

/** Type change listener. */

final class WriteTypeChangeListener
    implements ChangeEventListener {

    private WriteSingleRegisterCommand owner;

    WriteTypeChangeListener (WriteSingleRegisterCommand owner) {
        this.owner = owner;
    }

    public final void stateChanged (ChangeEvent event) {
        ValueType dataType;
        
        EdtGuard.checkEventDispatchThread ();
        // setEnabledState is called as if connected, which fixes the radix at 10 for floating and
        // one-bit types; the event is forwarded even while it is still adjusting.
        if (!event.getValueIsAdjusting ()) {
            dataType = (ValueType) owner.typeField.getValue ();
            owner.valueField.setUnitSystem (dataType);
            owner.setEnabledState (true, false);
        }
        owner.editListeners.notifyListeners (event);
    }

}
