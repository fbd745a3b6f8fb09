/*
 * Copies the connection's current value flags into both the read and the write data models of the
 * read/write registers view, then forwards each event to that view's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.registers.BigValueFlags;

/**
 * Listener that updates data models when the value flags
 * change.
 */

final class ConnectionListener implements ChangeEventListener {
    private ReadWriteMultipleRegisters owner;
    private ExecutionContext connection;

    ConnectionListener(final ReadWriteMultipleRegisters owner,
                       final ExecutionContext connection) {
        this.owner = owner;
        this.connection = connection;
    }

    @Override
    public void stateChanged(final ChangeEvent event) {
        // While the value is still adjusting, the models keep their old flags, but the event is
        // still passed on.
        if (!event.getValueIsAdjusting()) {
            BigValueFlags vf = connection.getValueFlagsSetting().getCurrent();
            owner.readData.setValueFlags(vf);
            owner.writeData.setValueFlags(vf);
        }
        owner.listeners.notifyListeners(event);
    }
}
