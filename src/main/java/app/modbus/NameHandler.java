/*
 * Sets the owning CommandSpec's name from parsed text and rejects an empty string with a
 * ValueException. CommandSpec.setValue also fails if no name was set.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class NameHandler implements ValueSink
{
	private CommandSpec owner;

	NameHandler(CommandSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value) throws ValueException
	{
		String name = (String)value;
		if (name.equals(""))
			throw new ValueException("Name missing");
		owner.name = name;
	}
}
