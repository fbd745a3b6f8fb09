/*
 * Stores a parsed String as the description of the ReadFileRecordBuilder it was created for,
 * accepting an empty one.
 */
package app.modbus;

import app.xml.ValueSink;

final class FileRecordDescriptionSetter implements ValueSink {
    private ReadFileRecordBuilder builder;

    FileRecordDescriptionSetter (ReadFileRecordBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	String description = (String)value;
	builder.description = description;
    }
}
