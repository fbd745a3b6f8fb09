/*
 * Turns the text of a type element into the register command builder's value type.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/** Sets data type. */

final class TypeSetter2
    implements ValueSink {

    private RegisterCommandBuilder owner;

    TypeSetter2 (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value)
        throws ValueException {
        String text = (String) value;

        try {
            // The name "discrete" maps to the one-bit type; other names go to ValueType.valueOf,
            // and an IllegalArgumentException for an unknown name becomes a ValueException with
            // the same message.
            if (text.equals ("discrete")) {
                owner.type = ValueType.int1;
            } else {
                owner.type = ValueType.valueOf (text);
            }
        } catch (IllegalArgumentException exc) {
            throw (new ValueException (exc.getMessage ()));
        }
    }

}
