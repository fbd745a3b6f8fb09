package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class RadixHandler implements ValueSink
{
	private CommandSpec owner;

	RadixHandler(CommandSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value) throws ValueException
	{
		String s = (String)value;
		// "10U" is treated as plain decimal
		if (s.equals("10U"))
			s = "10";
		// The radix is stored on the owner, where ResultSpec reads it when a status child opens.
		owner.radix = RadixUtil.parse(s);
	}
}
