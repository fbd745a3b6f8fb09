package app.modbus;

import app.xml.ValueSink;

final class StopBitsSetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	StopBitsSetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		handler.settings.stopBits = integer.intValue ();
	}
}
