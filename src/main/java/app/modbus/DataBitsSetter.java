package app.modbus;

import app.xml.ValueSink;

final class DataBitsSetter
	implements ValueSink
{
	private SerialSettingsHandler handler;

	DataBitsSetter (SerialSettingsHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void accept (Object value)
	{
		Integer integer = (Integer) value;

		handler.settings.dataBits = integer.intValue ();
	}
}
