/*
 * Stores a parsed Integer as the ReadRequestBuilder's slave id; the builder's handler limits it to
 * 0 through 255.
 */
package app.modbus;

import app.xml.ValueSink;

final class ReadRequestSlaveIdSetter implements ValueSink {
    private ReadRequestBuilder builder;

    ReadRequestSlaveIdSetter (ReadRequestBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer slaveId = (Integer)value;
	builder.slaveId = slaveId;
    }
}
