package app.modbus;

import app.xml.ValueSink;

/**
 * Sets the quantity.
 * 
 */
final class QuantitySetter implements ValueSink {

    private ConfigStore store;

    /**
     * Create a handler.
     * 
     * @param store
     *            The config store.
     */
    QuantitySetter(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        store.quantity = v;
    }

}
