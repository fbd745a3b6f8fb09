/*
 * Stores a parsed String as the name of the DataCommandBuilder it was created for, without any
 * emptiness check.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataNameSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataNameSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	String name = (String)value;
	builder.name = name;
    }
}
