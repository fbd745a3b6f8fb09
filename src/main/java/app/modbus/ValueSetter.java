/*
 * Stores a reading parsed in the current radix from a value element as the register command
 * builder's value, replacing any earlier one.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

/** Sets value. */

final class ValueSetter
    implements ValueSink {

    private RegisterCommandBuilder owner;

    ValueSetter (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        Reading regValue = (Reading) value;

        owner.value = regValue;
    }

}
