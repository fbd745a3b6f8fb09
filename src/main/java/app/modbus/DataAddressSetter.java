/*
 * Stores a parsed Integer value as the address of the DataCommandBuilder it was created for.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataAddressSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataAddressSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	Integer address = (Integer)value;
	builder.address = address;
    }
}
