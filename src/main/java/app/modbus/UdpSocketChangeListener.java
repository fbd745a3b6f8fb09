/*
 * Forwards a change in any connection field to the panel's listeners, after checking that it runs
 * on the Swing event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

final class UdpSocketChangeListener
	implements ChangeEventListener
{
	private UdpSocketPanel panel;

	UdpSocketChangeListener (UdpSocketPanel panel)
	{
		this.panel = panel;
	}
	
	/* Overrides app.events.ChangeEventListener. */
	@Override
	public final void stateChanged (ChangeEvent e)
	{
		EdtGuard.checkEventDispatchThread ();

		panel.listeners.notifyListeners (e);
	}
}
