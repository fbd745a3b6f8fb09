/*
 * Takes the readings parsed from an xdata element, wraps them with Numbers.wrap and stores the
 * result as the configuration store's values.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;

/**
 * Handler for <xdata>.
 * 
 */
final class XDataSetter implements ValueSink {

    private DataNodeFactory owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    XDataSetter(DataNodeFactory owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) throws ValueException {
        Reading[] v = (Reading[]) value;
        // Uses the same 65535 limit as pdata, checked on the raw array before wrapping.
        if (v.length > 0xFFFF) {
            throw new ValueException("Too many values (> 65535)");
        }
        owner.store.values = Numbers.wrap(v);
    }

}
