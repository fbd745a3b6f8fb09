package app.modbus;

import app.xml.ValueSink;

/**
 * Handler for <conformity>
 * 
 * 
 */
final class ConformitySetter implements ValueSink {

    private ResultSection owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    ConformitySetter(ResultSection owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        owner.builder.count = v;
    }

}
