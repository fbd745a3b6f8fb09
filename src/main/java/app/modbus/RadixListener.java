package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Listener that updates data models and notifies change listeners
 * when a new radix is entered.
 */

final class RadixListener implements ChangeEventListener {
    /**
     * Copies a settled radix into both data models before forwarding the event.
     */
    private ReadWriteMultipleRegisters owner;

    RadixListener(final ReadWriteMultipleRegisters owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // Only settled values reach the models; adjusting events are just forwarded.
        if (!event.getValueIsAdjusting()) {
            /* sync data model radix field */
            int rdx = (Integer) owner.radix.getValue();
            // The radix field is assumed to hold an Integer.
            owner.readData.setRadix(rdx);
            owner.writeData.setRadix(rdx);
        }
        owner.listeners.notifyListeners(event);
    }
}
