package app.modbus;

import app.xml.ValueSink;

final class RtsModeSetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	RtsModeSetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		handler.settings.rtsMode = string;
	}
}
