package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <objectid>
 * 
 * 
 */
final class ObjectIdSetter implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    ObjectIdSetter(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        owner.objectId = v;
    }

}
