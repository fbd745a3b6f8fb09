/*
 * Stores the parsed slave id, already limited to 0..255 by CommandSpec, into the owner.
 */
package app.modbus;

import app.xml.ValueSink;

final class SlaveIdHandler implements ValueSink
{
	private CommandSpec owner;

	SlaveIdHandler(CommandSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.slaveId = (Integer)value;
	}
}
