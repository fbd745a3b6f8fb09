/*
 * Receives each register parsed from XML and appends it to the handler's table; the value must be
 * a Register or the cast fails.
 */
package app.modbus;

import app.xml.ValueSink;

final class RegisterElementSetter
	implements ValueSink
{
	private RegisterElementHandler handler;

	RegisterElementSetter (RegisterElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Register registerVal = (Register) value;

		handler.table.addRegister (registerVal);
	}
}
