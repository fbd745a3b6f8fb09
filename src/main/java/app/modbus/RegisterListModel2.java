/*
 * Presents the table's register array as a Swing list model. It reads the array on every call, so
 * it reflects the table's current array. Events go out through a broadcaster that
 * RegisterChangeListener reaches via getListeners.
 */
package app.modbus;

import javax.swing.ListModel;
import javax.swing.event.ListDataListener;

import app.events.ListDataBroadcaster;

final class RegisterListModel2
	implements ListModel
{
	private RegisterTable table;

	private final ListDataBroadcaster listeners;

	RegisterListModel2 (RegisterTable table)
	{
		this.table = table;
		listeners = new ListDataBroadcaster ();
	}

	@Override
	public final int getSize ()
	{
		return (table.registerArray.length);
	}

	@Override
	public final Object getElementAt (int index)
	{
		// Out-of-range indexes return null, for example index 5 on a table of five registers.
		if (index >= 0 && 
			index < table.registerArray.length)
			return (table.registerArray [index]);

		return (null);
	}

	@Override
	public final void addListDataListener (ListDataListener l)
	{
		listeners.addListener (l);
	}

	@Override
	public final void removeListDataListener (ListDataListener l)
	{
		listeners.removeListener (l);
	}

	final ListDataBroadcaster getListeners ()
	{
		return (listeners);
	}
}
