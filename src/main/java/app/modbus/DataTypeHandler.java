/*
 * Stores a parsed Pattern into the dataType of the CommandSpec that owns the given ResultSpec.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;

final class DataTypeHandler implements ValueSink
{
	private ResultSpec owner;

	DataTypeHandler(ResultSpec owner)
	{
		this.owner = owner;
	}

	@Override
	public final void accept(Object value)
	{
		owner.owner.dataType = (Pattern)value;
	}
}
