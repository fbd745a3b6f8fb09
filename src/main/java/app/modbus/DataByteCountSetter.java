/*
 * Stores a parsed Integer value as the byteCount of the DataCommandBuilder it was created for; any
 * non-Integer value fails the cast.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataByteCountSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataByteCountSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer byteCount = (Integer)value;
	builder.byteCount = byteCount;
    }
}
