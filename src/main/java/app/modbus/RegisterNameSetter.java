/*
 * Stores the text of a name element in the register command builder; an empty name throws a
 * ValueException as soon as the element is read, instead of leaving the empty default in place.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/** Sets name. */

final class RegisterNameSetter
    implements ValueSink {

    private RegisterCommandBuilder owner;

    RegisterNameSetter (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) throws ValueException {
        String name = (String) value;

        if (name.equals ("")) {
            throw (new ValueException ("Name missing"));
        }
        owner.name = name;
    }

}
