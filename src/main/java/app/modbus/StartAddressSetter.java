package app.modbus;

import app.xml.ValueSink;

/**
 * Sets the start address.
 * 
 */
final class StartAddressSetter implements ValueSink {

    private ConfigStore store;

    /**
     * Create a handler.
     * 
     * @param store
     *            The config store.
     */
    StartAddressSetter(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        store.startAddress = v;
    }

}
