/*
 * Stores a parsed Integer value as the slave id of the DataCommandBuilder it was created for.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataSlaveIdSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataSlaveIdSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer slaveId = (Integer)value;
	builder.slaveId = slaveId;
    }
}
