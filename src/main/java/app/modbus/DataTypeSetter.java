/*
 * Sets the DataCommandBuilder's value type from text: "discrete" selects int1, and any other text
 * must be a name ValueType.valueOf accepts.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class DataTypeSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataTypeSetter (DataCommandBuilder builder) {
	super ();
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	String text = (String)value;
	try {
	    if (text.equals ("discrete"))
		builder.type = ValueType.int1;
	    else
		builder.type = ValueType.valueOf (text);
	} catch (IllegalArgumentException ex) {
	    // Rethrown as ValueException so an unknown type name is reported like any other bad
	    // element value.
	    throw new ValueException (ex.getMessage ());
	}
    }
}
