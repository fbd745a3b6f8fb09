/*
 * Keeps the panel's register model in step with the shared slave ID setting and forwards every
 * change event to the panel's own listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SlaveListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;
	private ExecutionContext context;

	SlaveListener(WriteMultipleRegistersPanel owner, ExecutionContext context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		// Adjusting events skip the model update, so the model only takes the final value; the
		// setting must hold an Integer, and the slave ID field itself is left untouched.
		if (! event.getValueIsAdjusting())
			this.owner.registersModel.setSlaveId((Integer) this.context.getSettings().getSlaveId().getValue());

		this.owner.panelEvents.notifyListeners(event);
	}
}
