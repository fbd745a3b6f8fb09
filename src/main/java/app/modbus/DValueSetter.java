/*
 * Stores a reading parsed from a decimal value element as the register command builder's value,
 * replacing any earlier value.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

/** Sets decimal value. */

final class DValueSetter
    implements ValueSink {

    private RegisterCommandBuilder owner;

    DValueSetter (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        Reading regValue = (Reading) value;

        owner.value = regValue;
    }

}
