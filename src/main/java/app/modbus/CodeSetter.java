package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <code>
 * 
 * 
 */
final class CodeSetter implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    CodeSetter(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        owner.code = v;
    }

}
