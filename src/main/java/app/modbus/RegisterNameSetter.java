package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValidationException;

/** Sets name. */

final class RegisterNameSetter
    implements ValueSink {

    private RegisterCommandBuilder owner;

    RegisterNameSetter (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) throws ValidationException {
        String name = (String) value;

        if (name.equals ("")) {
            throw (new ValidationException ("Name missing"));
        }
        owner.name = name;
    }

}
