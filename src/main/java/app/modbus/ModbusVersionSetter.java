package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/**
 * Sets the radix of the data values.
 * 
 */
final class ModbusVersionSetter implements ValueSink {

    private ConfigStore store;

    /**
     * Create a handler.
     * 
     * @param store
     *            The config store.
     */
    ModbusVersionSetter(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void accept(Object value) throws ValueException {
        String s = (String) value;
        if (!s.equals("10")) {
            if (s.equals("10U")) {
                // "10U" is decimal with an unsigned data type.
                s = "10";
            }
            store.dataType = store.dataType.toUnsigned();
        }
        store.radix = RadixUtil.parse(s);
    }

}
