/*
 * Stores the parsed Boolean from a comparevalues element as the ReadRequestBuilder's compareValues
 * flag, read later by setValue.
 */
package app.modbus;

import app.xml.ValueSink;

final class ReadRequestCompareValuesSetter implements ValueSink {
    private ReadRequestBuilder builder;

    ReadRequestCompareValuesSetter (ReadRequestBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Boolean compareValues = (Boolean)value;
	builder.compareValues = compareValues;
    }
}
