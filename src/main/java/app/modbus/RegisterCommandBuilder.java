/*
 * Collects the child elements of a register command XML element into package fields and, once the
 * element ends, checks them and hands a RegisterCommand to the callback. getChild returns a
 * handler for each tag, ignoring case, and the setter behind that handler writes into this
 * builder. The result child records the expected exception through its own builder. setValue
 * relies on every child having been read first.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/** Builder for register commands. */

final class RegisterCommandBuilder
    extends BaseElementHandler {

    private final ValueSink callback;
    private final boolean withExtraFields;

    String name;
    String description;
    int slaveId;
    int address;
    ValueType type;
    int radix;
    Reading value;
    ConnectionException exceptionCode;

    RegisterCommandBuilder (ValueSink callback, boolean withExtraFields) {
        this.callback = callback;
        this.withExtraFields = withExtraFields;
        name = "";
        description = "";
        slaveId = 1;
        address = 0;
        // Defaults used when a child is absent: slave id 1, address 0, signed 16-bit type and
        // radix 10.
        type = ValueType.int16;
        radix = 10;
        value = null;
        exceptionCode = null;
    }

    public final ElementHandler getChild (String tag) {
        if (tag.equalsIgnoreCase ("name")) {
            return (new EnumeratedStringHandler (new RegisterNameSetter (this)));
        } else if (tag.equalsIgnoreCase ("description")) {
            return (new EnumeratedStringHandler (new DescriptionSetter6 (this)));
        } else if (tag.equalsIgnoreCase ("slaveid")) {
            return (new RangedIntHandler (0, 255,
                                          new SlaveIdSetter6 (this)));
        } else if (tag.equalsIgnoreCase ("address")) {
            return (new RangedIntHandler (0, 65535,
                                          new AddressSetter3 (this)));
        } else if (tag.equalsIgnoreCase ("type")) {
            return (new EnumeratedStringHandler (new TypeSetter2 (this)));
        } else if (tag.equalsIgnoreCase ("radix")) {
            return (new EnumeratedStringHandler (new RadixSetter3 (this)));
        } else if (tag.equalsIgnoreCase ("dvalue")) {
            // Value handlers read type and radix when the value element opens, so the type and
            // radix elements must come earlier; dvalue always parses in base 10, xvalue in base 16
            // and value in the current radix.
            return (new ValueHandler (type, 10, false, new DValueSetter (this)));
        } else if (tag.equalsIgnoreCase ("xvalue")) {
            return (new ValueHandler (type, 16, false, new XValueSetter (this)));
        } else if (tag.equalsIgnoreCase ("value")) {
            return (new ValueHandler (type, radix, false, new ValueSetter (this)));
        } else if (tag.equalsIgnoreCase ("result")) {
            return (new RegisterResultBuilder (this));
        } else {
            return (null);
        }
    }

    public final void setValue (String text) throws ValueException {
        RegisterCommand command;
        
        // Text content is not allowed, only child elements.
        if (!text.equals ("")) {
            throw (new ValueException ("Value not allowed"));
        }
        if (name.equals ("")) {
            throw (new ValueException ("<name> missing"));
        }
        if (value == null) {
            throw (new ValueException ("<value> missing"));
        }
        // The extra fields flag selects the constructor that also takes the expected exception,
        // which stays null unless a result element set one.
        if (withExtraFields) {
            command = new RegisterCommand (name, description, slaveId, address,
                                           type, radix, value, exceptionCode);
            callback.accept (command);
        } else {
            command = new RegisterCommand (name, description, slaveId, address,
                                           type, radix, value);
            callback.accept (command);
        }
    }

}
