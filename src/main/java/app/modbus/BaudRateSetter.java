package app.modbus;

import app.xml.ValueSink;

final class BaudRateSetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	BaudRateSetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		handler.settings.baudRate = integer.intValue ();
	}
}
