/*
 * Forwards change events from the slave ID and function fields to the listeners registered on the
 * owning custom command view, on the event dispatch thread only.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.events.EdtGuard;

final class ChangeForwarder2 implements ChangeEventListener {

	private CustomCommand2 custom;

	ChangeForwarder2(CustomCommand2 custom) {
		this.custom = custom;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		// Checked before forwarding, so listeners are never notified off the dispatch thread by
		// this path.
		EdtGuard.checkEventDispatchThread();
		this.custom.notifier.notifyListeners(event);
	}
}
