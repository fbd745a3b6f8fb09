package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <slaveid>
 * 
 * 
 */
final class SlaveIdSetter4 implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    SlaveIdSetter4(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        owner.slaveId = v;
    }

}
