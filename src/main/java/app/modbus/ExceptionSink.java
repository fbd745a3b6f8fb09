package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ExceptionSink implements ValueSink
{
	private ResultSpec owner;

	ExceptionSink(ResultSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.owner.expected = (ConnectionException)value;
	}
}
