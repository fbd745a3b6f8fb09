package app.modbus;

import app.xml.ValueSink;

final class PortSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	PortSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		if (handler.settings.server)
			handler.settings.localPort = integer.intValue ();
		else
			handler.settings.remotePort = integer.intValue ();
	}
}
