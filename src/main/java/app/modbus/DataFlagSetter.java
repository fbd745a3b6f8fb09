/*
 * Stores a parsed Boolean as the keepValues flag of the DataCommandBuilder it was created for.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataFlagSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataFlagSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Boolean keepValues = (Boolean)value;
	builder.keepValues = keepValues;
    }
}
