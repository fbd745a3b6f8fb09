/*
 * Stores a parsed String as the description of the ReadRequestBuilder it was created for,
 * accepting an empty one.
 */
package app.modbus;

import app.xml.ValueSink;

final class ReadRequestDescriptionSetter implements ValueSink {
    private ReadRequestBuilder builder;

    ReadRequestDescriptionSetter (ReadRequestBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	String description = (String)value;
	builder.description = description;
    }
}
