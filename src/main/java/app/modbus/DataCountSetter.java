/*
 * Stores a parsed Integer value as the count of the DataCommandBuilder it was created for.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataCountSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataCountSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer count = (Integer)value;
	builder.count = count;
    }
}
