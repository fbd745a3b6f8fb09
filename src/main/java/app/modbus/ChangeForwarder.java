package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

/**
 * Listener that forwards change events from fields to the change
 * listeners.
 */

final class ChangeForwarder implements ChangeEventListener {
    /**
     * Passes events on unchanged. It is used for fields whose changes need no syncing into the
     * data models.
     */
    private ReadWriteMultipleRegisters owner;

    ChangeForwarder(final ReadWriteMultipleRegisters owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // Change events are only accepted on the event dispatch thread.
        EdtGuard.checkEventDispatchThread();
        /* just pass event to listeners */
        owner.listeners.notifyListeners(event);
    }
}
