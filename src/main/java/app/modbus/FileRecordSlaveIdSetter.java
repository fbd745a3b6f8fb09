/*
 * Stores a parsed Integer as the slave id of the ReadFileRecordBuilder; the builder's handler
 * limits it to 0 through 255.
 */
package app.modbus;

import app.xml.ValueSink;

final class FileRecordSlaveIdSetter implements ValueSink {
    private ReadFileRecordBuilder builder;

    FileRecordSlaveIdSetter (ReadFileRecordBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer slaveId = (Integer)value;
	builder.slaveId = slaveId;
    }
}
