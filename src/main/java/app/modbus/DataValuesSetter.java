/*
 * Stores parsed readings as the DataCommandBuilder's values after capping how many a single
 * element may supply.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;

final class DataValuesSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataValuesSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	Reading[] values = (Reading[])value;
	// Exactly 65535 values are accepted; 65536 or more fail with ValueException and leave the
	// builder's values unchanged.
	if (values.length > 65535)
	    throw new ValueException ("Too many values (> 65535)");
	builder.values = values;
    }
}
