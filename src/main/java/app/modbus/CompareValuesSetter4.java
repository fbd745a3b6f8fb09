package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <comparevalues>
 * 
 * 
 */
final class CompareValuesSetter4 implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner The owner.
     */
    CompareValuesSetter4(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        boolean v = (Boolean) value;
        owner.compareValues = v;
    }

}
