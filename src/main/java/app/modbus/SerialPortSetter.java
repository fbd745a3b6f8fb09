package app.modbus;

import app.xml.ValueSink;

final class SerialPortSetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	SerialPortSetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		handler.settings.port = string;
	}
}
