/*
 * Parses one XML command element into a ReadExceptionStatusCommand. Child elements are routed to
 * small value handlers, and each handler writes into this object's package-visible fields. When
 * the element itself ends, setValue reads those fields, builds the command and passes it to the
 * sink. So every child must be handled before setValue runs, or the defaults are used.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

final class CommandSpec extends BaseElementHandler
{
	private final ValueSink sink;
	private final boolean isTester;

	String name;
	String description;
	int slaveId;
	int radix;
	boolean compareValues;
	Pattern dataType;
	ConnectionException expected;

	/**
	 * These defaults stay in force for any child element that is absent: slave 1, radix 10,
	 * comparison on, any uint16 value, and no expected exception.
	 */
	CommandSpec(ValueSink sink, boolean isTester)
	{
		this.sink = sink;
		this.isTester = isTester;

		name = "";
		description = "";
		slaveId = 1;
		radix = 10;
		compareValues = true;
		dataType = ValueType.uint16.any;
		expected = null;
	}

	@Override
	public final ElementHandler getChild(String name)
	{
		if (name.equalsIgnoreCase("name"))
			return new EnumeratedStringHandler(new NameHandler(this));
		if (name.equalsIgnoreCase("description"))
			return
				new EnumeratedStringHandler(new DescriptionHandler(this));
		if (name.equalsIgnoreCase("slaveid"))
			return new RangedIntHandler(
				0,
				255,
				new SlaveIdHandler(this));
		if (name.equalsIgnoreCase("radix"))
			return new EnumeratedStringHandler(new RadixHandler(this));
		if (name.equalsIgnoreCase("comparevalues"))
			return new BooleanHandler(new CompareHandler(this));
		if (name.equalsIgnoreCase("result"))
			return new ResultSpec(this);
		return null;
	}

	@Override
	public final void setValue(String value) throws ValueException
	{
		if (!value.equals(""))
			throw new ValueException("Value not allowed");
		if (this.name.equals(""))
			throw new ValueException("<name> missing");

		ReadExceptionStatusCommand c;
		if (isTester)
		{
			// An expected exception or disabled comparison overrides any data type from "result"
			// with any uint16 value.
			if (expected != null || !compareValues)
				dataType = ValueType.uint16.any;
			c = new ReadExceptionStatusCommand(name,
				description,
				slaveId,
				radix,
				expected,
				dataType);
		}
		else
		{
			// Outside tester mode, expected and dataType are not used.
			c = new ReadExceptionStatusCommand(name,
				description,
				slaveId,
				radix);
		}
		sink.accept(c);
	}
}
