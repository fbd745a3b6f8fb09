/*
 * Stores a reading parsed from a hex value element as the register command builder's value,
 * replacing any earlier one.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

/** Sets hex value. */

final class XValueSetter
    implements ValueSink {

    private RegisterCommandBuilder owner;

    XValueSetter (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        Reading regValue = (Reading) value;

        owner.value = regValue;
    }

}
