package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.ItemHandler;
import app.xml.ValueHandler;
import uk.co.norrotec.util.ValueType;

final class ResultSpec extends BaseElementHandler
{
	final CommandSpec owner;

	ResultSpec(CommandSpec owner)
	{
		this.owner = owner;
	}

	/**
	 * Names are matched ignoring case, and unknown names return null. dstatus always uses radix
	 * 10, while status uses the owner's radix at the time the child opens.
	 */
	@Override
	public final ElementHandler getChild(String name)
	{
		if (name.equalsIgnoreCase("dstatus"))
			return new ItemHandler(
				ValueType.uint16,
				10,
				new DataTypeHandler(this));
		if (name.equalsIgnoreCase("status"))
			return new ValueHandler(
				ValueType.uint16,
				owner.radix,
				true,
				new StatusHandler(this));
		if (name.equalsIgnoreCase("exception"))
			return ExceptionHandlers.createHandler(new ExceptionSink(this));
		return null;
	}
}
