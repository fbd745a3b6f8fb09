/*
 * Gathers a read request's name, description, slave id, address, count and comparison flag from
 * child XML elements through setter sinks, and a result child's data or exception through
 * ResultHandler. setValue then checks that the element has no text of its own and has a name, and
 * hands one ReadRequest to the sink, carrying expected values and an exception only when
 * withValues is set.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class ReadRequestBuilder extends BaseElementHandler {
    private final ValueSink sink;
    private final boolean withValues;

    String name;
    String description;
    int slaveId;
    int address;
    int count;
    boolean compareValues;
    Reading[] values;
    ConnectionException exception;

    ReadRequestBuilder (ValueSink sink, boolean withValues) {
	super ();
	this.sink = sink;
	this.withValues = withValues;

	// Defaults for absent children are slave 1, address 0, one value and comparison on, while the
	// empty name makes setValue fail unless a name element set one.
	name = "";
	description = "";
	slaveId = 1;
	address = 0;
	count = 1;
	compareValues = true;
	values = null;
	exception = null;
    }

    @Override
    public final ElementHandler getChild (String localName) {
	if (localName.equalsIgnoreCase ("name"))
	    return new EnumeratedStringHandler (new ReadRequestNameSetter (this));
	else if (localName.equalsIgnoreCase ("description"))
	    return new EnumeratedStringHandler (new ReadRequestDescriptionSetter (this));
	else if (localName.equalsIgnoreCase ("slaveid"))
	    return new RangedIntHandler (0, 255, new ReadRequestSlaveIdSetter (this));
	else if (localName.equalsIgnoreCase ("address"))
	    return new RangedIntHandler (0, 65535, new ReadRequestAddressSetter (this));
	else if (localName.equalsIgnoreCase ("count"))
	    return new RangedIntHandler (0, 65535, new ReadRequestCountSetter (this));
	else if (localName.equalsIgnoreCase ("comparevalues"))
	    return new BooleanHandler (new ReadRequestCompareValuesSetter (this));
	else if (localName.equalsIgnoreCase ("result"))
	    return new ResultHandler (this);
	else
	    return null;
    }

    @Override
    public final void setValue (String value) throws ValueException {
	if (!value.equals (""))
	    throw new ValueException ("Value not allowed");
	if (name.equals (""))
	    throw new ValueException ("<name> missing");
	if (withValues) {
	    // Expected values become a fresh int1 array of count entries when none were given, an
	    // exception is expected, or comparison is off.
	    if (values == null || exception != null || !compareValues)
		values = ValueType.int1.createArray (count);
	    else if (values.length != count)
		throw new ValueException ("Number of data values does match count");
	    ReadRequest request 
	    	= new ReadRequest (name, description, slaveId, address, count,
	    			   exception, values);
	    sink.accept (request);
	}
	else {
	    ReadRequest request 
	    	= new ReadRequest (name, description, slaveId, address, count);
	    sink.accept (request);
	}
    }

}
