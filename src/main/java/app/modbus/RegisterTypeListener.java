package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueType;

/**
 * Listener that updates data models and notifies change listeners
 * when a new register type is entered.
 */

final class RegisterTypeListener implements ChangeEventListener {
    /**
     * Syncs a settled register type into both models and re-applies the enable rules.
     */
    private ReadWriteMultipleRegisters owner;

    RegisterTypeListener(final ReadWriteMultipleRegisters owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        if (!event.getValueIsAdjusting()) {
            /* sync data model type field */
            ValueType type = (ValueType)owner.registerType.getValue();
            // Only settled values reach the models; adjusting events are just forwarded.
            owner.readData.setType(type);
            owner.writeData.setType(type);
            // Re-runs the enable logic so a float or int1 type forces base 10 and disables the
            // radix field.
            owner.setEnabledState(true, true);
        }
        owner.listeners.notifyListeners(event);
    }
}
