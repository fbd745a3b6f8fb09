/*
 * Relays each change event to the panel's listeners. The guard first checks that the call is on
 * the event dispatch thread.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

final class PanelEventForwarder implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;

	PanelEventForwarder(WriteMultipleRegistersPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		EdtGuard.checkEventDispatchThread();

		this.owner.panelEvents.notifyListeners(event);
	}
}
