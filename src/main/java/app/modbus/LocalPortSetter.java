/*
 * Stores a parsed localport Integer straight into the handler's settings; the RangedIntHandler
 * that calls it has already checked the range.
 */
package app.modbus;

import app.xml.ValueSink;

final class LocalPortSetter
	implements ValueSink
{
	private ConnectionSettingsElementHandler handler;

	LocalPortSetter (ConnectionSettingsElementHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		handler.settings.localPort = integer.intValue ();
	}
}
