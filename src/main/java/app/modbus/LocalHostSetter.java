/*
 * Stores a parsed localhost string straight into the handler's settings field, bypassing the
 * setter; the handler fires the change at finish.
 */
package app.modbus;

import app.xml.ValueSink;

final class LocalHostSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	LocalHostSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		String string = (String) value;

		handler.settings.localHost = string;
	}
}
