package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <description>
 * 
 * 
 */
final class DescriptionSetter4 implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    DescriptionSetter4(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        String v = (String) value;
        owner.description = v;
    }

}
