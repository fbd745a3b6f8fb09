/*
 * Copies the write address field into the write data model of the read/write registers view, then
 * forwards each change event to that view's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Listener for write address field.
 */

final class WriteAddressListener implements ChangeEventListener {
    private ReadWriteMultipleRegisters owner;

    WriteAddressListener(final ReadWriteMultipleRegisters owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // Adjusting events skip the model update but are still forwarded.
        if (!event.getValueIsAdjusting()) {
            owner.writeData.setAddress((Integer) owner.writeAddress.getValue());
        }
        owner.listeners.notifyListeners(event);
    }
}
