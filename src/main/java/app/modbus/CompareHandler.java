/*
 * Stores the boolean parsed from "comparevalues" into the owning CommandSpec's compareValues flag.
 */
package app.modbus;

import app.xml.ValueSink;

final class CompareHandler implements ValueSink
{
	private CommandSpec owner;

	CompareHandler(CommandSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.compareValues = (Boolean)value;
	}
}
