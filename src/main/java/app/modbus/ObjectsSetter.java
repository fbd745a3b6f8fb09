package app.modbus;

import app.registers.DeviceIdentity;
import app.xml.ValueSink;

/**
 * Handler for <objects> (result section of read device id 43/14).
 * 
 */
final class ObjectsSetter implements ValueSink {

    private ResultSection owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    ObjectsSetter(ResultSection owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        DeviceIdentity v = (DeviceIdentity) value;
        owner.builder.values = v;
    }

}
