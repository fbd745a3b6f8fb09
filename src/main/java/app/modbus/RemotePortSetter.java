/*
 * Value sink that unboxes an Integer value into the remote port of the handler's connection
 * settings.
 */
package app.modbus;

import app.xml.ValueSink;

final class RemotePortSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	RemotePortSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		handler.settings.remotePort = integer.intValue ();
	}
}
