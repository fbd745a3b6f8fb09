/*
 * Collects the child elements of a custom command XML element into package fields and, when the
 * element ends, checks them and hands a new CustomCommand to the callback. getChild picks a
 * handler for each tag, ignoring case, and that handler writes its value back into this builder.
 * setValue runs after all children have been read, since it reads the fields they set.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.BooleanHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.BaseElementHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/** Builder for custom commands. */

final class CustomCommandBuilder
    extends BaseElementHandler {

    private final ValueSink callback;
    private final boolean withCompareValues;

    String name;
    String description;
    int slaveId;
    int function;
    Reading[] sendData;
    boolean compareEnabled;
    Reading[] compareValues;
    ConnectionException exceptionCode;

    CustomCommandBuilder (ValueSink callback, boolean withCompareValues) {
        this.callback = callback;
        this.withCompareValues = withCompareValues;
        // Defaults used when a child element is absent: empty description, slave id 1, function 0
        // and comparing enabled.
        name = "";
        description = "";
        slaveId = 1;
        function = 0;
        sendData = null;
        compareEnabled = true;
        compareValues = null;
        exceptionCode = null;
    }

    /**
     * Unknown tags get null; slave id and function are limited to 0 to 255, and send data is read
     * as uint8 values.
     */
    public final ElementHandler getChild (String tag) {
        if (tag.equalsIgnoreCase ("name")) {
            return (new EnumeratedStringHandler (new NameFieldHandler (this)));
        } else if (tag.equalsIgnoreCase ("description")) {
            return (new EnumeratedStringHandler (new DescriptionFieldHandler (this)));
        } else if (tag.equalsIgnoreCase ("slaveid")) {
            return (new RangedIntHandler (0, 255,
                                          new IntegerValueSetter (this)));
        } else if (tag.equalsIgnoreCase ("function")) {
            return (new RangedIntHandler (0, 255,
                                          new SecondIntegerSetter (this)));
        } else if (tag.equalsIgnoreCase ("senddata")) {
            return (new SpacedValueListHandler (ValueType.uint8, 16, true,
                                                new ArraySetter (this)));
        } else if (tag.equalsIgnoreCase ("comparevalues")) {
            return (new BooleanHandler (new BooleanSetter (this)));
        } else if (tag.equalsIgnoreCase ("result")) {
            return (new ResponseNodeFactory (this));
        } else {
            return (null);
        }
    }

    public final void setValue (String text) throws ValueException {
        CustomCommand command;
        
        // A command element may hold only child elements, so any text content is rejected.
        if (!text.equals ("")) {
            throw (new ValueException ("Value not allowed"));
        }
        if (name.equals ("")) {
            throw (new ValueException ("<name> missing"));
        }
        if (sendData == null) {
            throw (new ValueException ("<senddata> missing"));
        }
        if (withCompareValues) {
            // The expected data is emptied when no compare values were read, when an exception is
            // expected or when comparing was turned off, so an expected exception never comes with
            // data.
            if (compareValues == null || exceptionCode != null || !compareEnabled) {
                compareValues = new Reading[0];
            }
            command = new CustomCommand (name, description, slaveId, function,
                                         sendData, exceptionCode, compareValues);
            callback.accept (command);
        } else {
            command = new CustomCommand (name, description, slaveId, function,
                                         sendData);
            callback.accept (command);
        }
    }

}
