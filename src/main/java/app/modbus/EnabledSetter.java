package app.modbus;

import app.xml.ValueSink;

/**
 * Sets the enabled flag.
 * 
 * 
 */
final class EnabledSetter implements ValueSink {

    private ConfigStore store;

    /**
     * Create a handler.
     * 
     * @param store
     *            The config store.
     */
    EnabledSetter(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void accept(Object value) {
        boolean v = (Boolean) value;
        store.enabled = v;
    }

}
