/*
 * Copies the read count field into the read data model of the read/write registers view, then
 * forwards each change event to that view's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

/**
 * Listener for read count field.
 */

final class ReadCountListener implements ChangeEventListener {
    private ReadWriteMultipleRegisters owner;

    ReadCountListener(final ReadWriteMultipleRegisters owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // Adjusting events skip the model update but are still forwarded.
        if (!event.getValueIsAdjusting()) {
            owner.readData.setCount((Integer) owner.readCount.getValue());
        }
        owner.listeners.notifyListeners(event);
    }
}
