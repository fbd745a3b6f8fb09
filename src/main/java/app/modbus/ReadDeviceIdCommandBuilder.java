/*
 * Gathers the settings of a read-device-id element from its child elements, then builds a
 * ReadDeviceIdCommand and passes it to the handler given at construction. Child setters write
 * straight into the package-visible fields, and the result child fills the expected values,
 * exception and count. The command is built only in setValue, so every child must be handled
 * before it is called. A missing name, or any text in the element itself, stops the build.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/**
 * Read device id (43/14) command builder. 
 * 
 */
final class ReadDeviceIdCommandBuilder extends BaseElementHandler {

    private final ValueSink handler;
    private final boolean withSnapshot; // True if a snapshot result is built

    String name;
    String description;
    int slaveId;
    int code;
    int objectId;
    boolean compareValues;
    DeviceIdentity values;
    ConnectionException exception;
    /**
     * Passed to the identity as its conformity level when a snapshot command is built.
     */
    int count;

    /**
     * Create a command builder.
     * 
     * @param handler
     *            The handler which wishes to construct a command from the data
     *            assembled here.
     * @param withSnapshot True if the command is built with a snapshot
     *                     result.
     */
    ReadDeviceIdCommandBuilder(ValueSink handler, boolean withSnapshot) {
        this.handler = handler;
        this.withSnapshot = withSnapshot;
        // These are the defaults kept when a child element is absent: slave 1, code 1, object 0,
        // and comparison of values on.
        name = "";
        description = "";
        slaveId = 1;
        code = 1;
        objectId = 0;
        compareValues = true;
        values = null;
        exception = null;
        count = 0;
    }

    @Override
    public ElementHandler getChild(String tag) {
        ElementHandler h;
        if (tag.equalsIgnoreCase("name")) {
            h = new EnumeratedStringHandler(new NameSetter4(this));
        }
        else if (tag.equalsIgnoreCase("description")) {
            h = new EnumeratedStringHandler(new DescriptionSetter4(this));
        }
        else if (tag.equalsIgnoreCase("slaveid")) {
            h = new RangedIntHandler(0, 255, new SlaveIdSetter4(this));
        }
        else if (tag.equalsIgnoreCase("code")) {
            h = new RangedIntHandler(0, 255, new CodeSetter(this));
        }
        else if (tag.equalsIgnoreCase("objectid")) {
            h = new RangedIntHandler(0, 255, new ObjectIdSetter(this));
        }
        else if (tag.equalsIgnoreCase("comparevalues")) {
            h = new BooleanHandler(new CompareValuesSetter4(this));
        }
        else if (tag.equalsIgnoreCase("result")) {
            h = new ResultSection(this);
        }
        else {
            h = null;
        }
        return h;
    }

    @Override
    public void setValue(String s) throws ValueException {
        if (!s.equals("")) {
            throw new ValueException("Value not allowed");
        }
        if (name.equals("")) {
            throw new ValueException("<name> missing");
        }
        ReadDeviceIdCommand command;
        if (withSnapshot) {
            // A fresh empty identity replaces the expected values when none were read, when an
            // exception is expected, or when comparison is off.
            if (values == null || exception != null || !compareValues) {
                values = new DeviceIdentity();
            }
            // The level is set even on a fresh identity, so count always reaches the snapshot.
            values.setConformityLevel(count);
            command = new ReadDeviceIdCommand(name, description,
                    slaveId, code, objectId, exception, values);
            handler.accept(command);
        }
        else {
            // Without a snapshot, the exception, values and count gathered here are not passed on.
            command = new ReadDeviceIdCommand(name, description,
                    slaveId, code, objectId);
            handler.accept(command);
        }
    }

}
