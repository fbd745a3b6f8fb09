package app.modbus;

import app.xml.ValueSink;

final class ReadRequestAddressSetter implements ValueSink {
    private ReadRequestBuilder builder;

    ReadRequestAddressSetter (ReadRequestBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) {
	// Value must be an Integer; other types throw ClassCastException.
	Integer address = (Integer)value;
	builder.address = address;
    }
}
