/*
 * Relays change events from the fields DiagnosticPanel registers it on to the panel's editor
 * listeners, and may only run on the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

final class PanelEventForwarder2 implements ChangeEventListener
{
	private DiagnosticPanel owner;

	PanelEventForwarder2 (DiagnosticPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public final void stateChanged (ChangeEvent event)
	{
        EdtGuard.checkEventDispatchThread ( );
        owner.editor.notifyListeners (event);
	}
}
