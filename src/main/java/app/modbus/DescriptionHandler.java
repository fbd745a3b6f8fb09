/*
 * Copies parsed description text into the owning CommandSpec, and accepts empty text, unlike the
 * name.
 */
package app.modbus;

import app.xml.ValueSink;

final class DescriptionHandler implements ValueSink
{
	private CommandSpec owner;

	DescriptionHandler(CommandSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.description = (String)value;
	}
}
