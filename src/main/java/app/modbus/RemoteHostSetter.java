/*
 * Value sink that stores a String value as the remote host in the handler's connection settings.
 */
package app.modbus;

import app.xml.ValueSink;

final class RemoteHostSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	RemoteHostSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		handler.settings.remoteHost = string;
	}
}
