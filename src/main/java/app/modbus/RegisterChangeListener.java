/*
 * Turns a change on one register into a single-row contents-changed event on the table's list
 * model, so only that row is redrawn.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class RegisterChangeListener
	implements ChangeEventListener
{
	private Register register;
	private RegisterTable table;

	RegisterChangeListener (RegisterTable table, Register register)
	{
		this.table = table;
		this.register = register;
	}

	/* Overrides app.events.ChangeEventListener. */
	@Override
	public final void stateChanged (ChangeEvent e)
	{
		int index;

		// The index is looked up on every event; index 3 gives an event covering rows 3 to 3, and
		// a register no longer in the table is ignored.
		index = table.indexOf (register);
		if (index >= 0)
		{
			table.listModel.getListeners ().fireContentsChanged (table.listModel, index, index);
		}
	}
}
