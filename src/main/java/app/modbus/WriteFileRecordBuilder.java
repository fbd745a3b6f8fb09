package app.modbus;

import app.registers.ConnectionException;
import app.registers.Triplet;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.SpacedValueListHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Parses a Write File Record command (cmd_21), as written by
 * WriteFileRecordCommand.writeContent.
 */
final class WriteFileRecordBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withResult;

    String name;
    String description;
    int slaveId;
    Triplet[] groups;
    ValueType type;
    int radix;
    Reading[] values;
    ConnectionException exception;

    WriteFileRecordBuilder (ValueSink sink, boolean withResult) {
	super ();
	this.sink = sink;
	this.withResult = withResult;

	name = "";
	description = "";
	slaveId = 1;
	groups = null;
	type = ValueType.int16;
	radix = 10;
	values = null;
	exception = null;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("name"))
	    return new EnumeratedStringHandler (v -> name = (String) v);
	else if (localName.equalsIgnoreCase ("description"))
	    return new EnumeratedStringHandler (v -> description = (String) v);
	else if (localName.equalsIgnoreCase ("slaveid"))
	    return new RangedIntHandler (0, 255, v -> slaveId = (Integer) v);
	else if (localName.equalsIgnoreCase ("groups"))
	    return GroupsBuilder.handler (v -> groups = (Triplet[]) v);
	else if (localName.equalsIgnoreCase ("type"))
	    return new EnumeratedStringHandler (v -> type = Register.parseType ((String) v));
	else if (localName.equalsIgnoreCase ("radix"))
	    return new EnumeratedStringHandler (v -> {
		String text = (String) v;
		if (!text.equals ("10"))
		    type = type.toUnsigned ();
		radix = RadixUtil.parse (text);
	    });
	else if (localName.equalsIgnoreCase ("values"))
	    return new SpacedValueListHandler (type, radix, false, v -> values = (Reading[]) v);
	else if (localName.equalsIgnoreCase ("result"))
	    return new ResultNode ();
	else
	    return null;
    }

    @Override
    public final void setValue (String value) throws ValueException {
	if (!value.equals (""))
	    throw new ValueException ("Value not allowed");
	if (name.equals (""))
	    throw new ValueException ("<name> missing");
	if (groups == null)
	    throw new ValueException ("<groups> missing");
	if (values == null)
	    throw new ValueException ("<values> missing");
	if (values.length != Triplet.totalWeight (groups))
	    throw new ValueException ("Wrong number of values");

	if (withResult)
	    sink.accept (new WriteFileRecordCommand (name, description,
		slaveId, groups, type, radix, values, exception));
	else
	    sink.accept (new WriteFileRecordCommand (name, description,
		slaveId, groups, type, radix, values));
    }

    /** Handler of the &lt;result&gt; element. */
    private final class ResultNode extends BaseElementHandler {
	@Override
	public final ElementHandler getChild (String localName) {
	    if (localName.equalsIgnoreCase ("exception"))
		return ExceptionHandlers.createHandler (
		    v -> exception = (ConnectionException) v);
	    return null;
	}
    }
}
