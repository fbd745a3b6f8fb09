/*
 * Takes the pattern array parsed from a pdata element and stores it as the values of the
 * configuration store reached through the factory.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;

/**
 * Handler for <pdata>.
 * 
 */
final class PDataSetter implements ValueSink {

    private DataNodeFactory owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    PDataSetter(DataNodeFactory owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) throws ValueException {
        Pattern[] v = (Pattern[]) value;
        // At most 65535 patterns are accepted, the largest count that fits in 16 bits, so 65536
        // would throw.
        if (v.length > 0xFFFF) {
            throw new ValueException("Too many values (> 65535)");
        }
        owner.store.values = v;
    }

}
