/*
 * Stores a parsed Integer as the ReadRequestBuilder's count; the builder's handler limits it to 0
 * through 65535.
 */
package app.modbus;

import app.xml.ValueSink;

final class ReadRequestCountSetter implements ValueSink {
    private ReadRequestBuilder builder;

    ReadRequestCountSetter (ReadRequestBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer count = (Integer)value;
	builder.count = count;
    }
}
