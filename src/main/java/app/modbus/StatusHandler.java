package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.Reading;

final class StatusHandler implements ValueSink
{
	private ResultSpec owner;

	StatusHandler(ResultSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.owner.dataType = new Pattern((Reading)value);
	}
}
