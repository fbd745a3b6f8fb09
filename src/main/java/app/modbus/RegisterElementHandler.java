/*
 * Reads a list of register elements and adds each parsed register to the table, then announces the
 * table change once at the end.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import uk.co.norrotec.util.ValueException;

final class RegisterElementHandler
	extends BaseElementHandler
{
	final RegisterTable table;

	private RegisterElementHandler (RegisterTable table)
	{
		this.table = table;
	}

	/* Overrides app.xml.BaseElementHandler. */
	@Override
	public final ElementHandler getChild (String id)
		throws ValueException
	{
		ElementHandler handler = null;

		// Only register children are allowed; any other name, such as foo, throws with the message
		// "foo: Invalid element".
		if (id.equalsIgnoreCase ("register"))
		{
			handler = Register.createNode (0, 
				new RegisterElementSetter (this));
		}
		else
		{
			throw new ValueException (id + 
				": Invalid element");
		}

		return (handler);
	}

	/* Overrides app.xml.BaseElementHandler. */
	@Override
	public final void finish ()
	{
		table.fireContentsChanged ();
	}
}
