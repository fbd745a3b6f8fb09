package app.modbus;

import app.xml.ValueSink;

final class HostSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	HostSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		if (handler.settings.server)
			handler.settings.localHost = string;
		else
			handler.settings.remoteHost = string;
	}
}
