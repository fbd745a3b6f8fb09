/*
 * Stores the parsed Boolean from a comparevalues element as the keepValues flag of the
 * ReadFileRecordBuilder it was made for.
 */
package app.modbus;

import app.xml.ValueSink;

final class CompareValuesFlagSetter implements ValueSink {
    private ReadFileRecordBuilder builder;

    CompareValuesFlagSetter (ReadFileRecordBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Boolean keepValues = (Boolean)value;
	builder.keepValues = keepValues;
    }
}
