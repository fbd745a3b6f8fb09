package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Sets the data type.
 * 
 */
final class DataTypeSetter2 implements ValueSink {

    private ConfigStore store;

    /**
     * Create a handler.
     * 
     * @param store
     *            The config store.
     */
    DataTypeSetter2(ConfigStore store) {
        this.store = store;
    }

    @Override
    public void accept(Object value) throws ValueException {
        String s = (String) value;
        try {
            /*
             * "discrete" is accepted as another name for int1.
             */
            if (s.equals("discrete")) {
                store.dataType = ValueType.int1;
            }
            else {
                store.dataType = ValueType.valueOf(s);
            }
        }
        catch (IllegalArgumentException ex) {
            throw new ValueException(ex.getMessage());
        }
    }
}
