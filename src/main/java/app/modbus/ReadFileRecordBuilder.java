/*
 * Collects the children of a read-file-record XML element into package-visible fields through
 * small setter sinks, each writing back into this builder. The result child's handlers take
 * builder.type when they are created, so a type element must come before result to affect how
 * values parse. Once the children are in, setValue validates them and hands one
 * ReadFileRecordCommand to the sink, building expected response data only when withValues is set.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.Triplet;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class ReadFileRecordBuilder extends BaseElementHandler {
    private final ValueSink sink;
    /**
     * When true, setValue builds a command carrying an expected response; when false, a plain
     * command with none.
     */
    private final boolean withValues;

    String name;
    String description;
    int slaveId;
    Triplet[] groups;
    ValueType type;
    int radix;
    boolean keepValues;
    Pattern[] data;
    ConnectionException exception;

    ReadFileRecordBuilder (ValueSink sink, boolean withValues) {
	super ();
	this.sink = sink;
	this.withValues = withValues;

	// Defaults for absent children are slave 1, int16 values in radix 10 and comparison on, while
	// name and groups stay empty and null so setValue can report them missing.
	name = "";
	description = "";
	slaveId = 1;
	groups = null;
	type = ValueType.int16;
	radix = 10;
	keepValues = true;
	data = null;
	exception = null;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("name"))
	    return new EnumeratedStringHandler (new FileRecordNameSetter (this));
	else if (localName.equalsIgnoreCase ("description"))
	    return new EnumeratedStringHandler (new FileRecordDescriptionSetter (this));
	else if (localName.equalsIgnoreCase ("slaveid"))
	    return new RangedIntHandler (0, 255, new FileRecordSlaveIdSetter (this));
	else if (localName.equalsIgnoreCase ("groups"))
	    return GroupsBuilder.handler (new GroupsSetter (this));
	else if (localName.equalsIgnoreCase ("type"))
	    return new EnumeratedStringHandler(new TypeSetter (this));
	else if (localName.equalsIgnoreCase ("radix"))
	    return new EnumeratedStringHandler (new RadixSetter (this));
	else if (localName.equalsIgnoreCase ("comparevalues"))
	    return new BooleanHandler (new CompareValuesFlagSetter (this));
	else if (localName.equalsIgnoreCase ("result"))
	    return new FileRecordResultHandler (this);
	else
	    return null;
    }

    @Override
    public final void setValue (String value) throws ValueException {
	// The element itself may hold no text; only its children carry values.
	if (!value.equals (""))
	    throw new ValueException ("Value not allowed");
	if (name.equals (""))
	    throw new ValueException ("<name> missing");
	if (groups == null)
	    throw new ValueException ("<groups> missing");
	if (withValues) {
	    int totalWeight = Triplet.totalWeight (groups);
	    // Data is replaced by fresh patterns from type.createPatterns when none was given, an
	    // exception is expected, or comparison is off; with a total weight of 5 that yields 5
	    // patterns.
	    if (data == null || exception != null || !keepValues)	
		data = type.createPatterns (totalWeight);
	    else
	    if (data.length != totalWeight) {
		throw new ValueException ("Wrong number of values");
	    }

	    ReadFileRecordCommand cmd = new ReadFileRecordCommand(name,
		description, slaveId, groups, type, radix, data, exception);
	    sink.accept (cmd);
	} else {
	    ReadFileRecordCommand cmd = new ReadFileRecordCommand(name,
		description, slaveId, groups, type, radix);
	    sink.accept (cmd);
	}
    }

}
