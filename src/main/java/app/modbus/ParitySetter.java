package app.modbus;

import app.xml.ValueSink;

final class ParitySetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	ParitySetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		handler.settings.parity = string;
	}
}
