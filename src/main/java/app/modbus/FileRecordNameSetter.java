/*
 * Stores a parsed name on the ReadFileRecordBuilder, rejecting an empty string with a
 * ValueException so a blank name element fails where it appears.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class FileRecordNameSetter implements ValueSink {
    private ReadFileRecordBuilder builder;

    FileRecordNameSetter (ReadFileRecordBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	String name = (String)value;
	if (name.equals (""))
	    throw new ValueException ("Name missing");
	builder.name = name;
    }
}
