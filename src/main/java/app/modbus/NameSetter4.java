/*
 * Copies the text of a name element into the read-device-id builder's name field, and rejects an
 * empty string.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/**
 * Handler for <name>
 * 
 * 
 */
final class NameSetter4 implements ValueSink {

    private ReadDeviceIdCommandBuilder owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    NameSetter4(ReadDeviceIdCommandBuilder owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) throws ValueException {
        String v = (String) value;
        // The builder also treats an empty name as missing, so this check stops an unnamed command
        // at the element itself.
        if (v.equals("")) {
            throw new ValueException("Name missing");
        }
        owner.name = v;
    }

}
