package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SlaveListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;
	private ProjectContext context;

	SlaveListener(WriteMultipleRegistersPanel owner, ProjectContext context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (! event.getValueIsAdjusting())
			this.owner.registersModel.setSlaveId(this.context.getHost().getSlaveId());

		this.owner.panelEvents.notifyListeners(event);
	}
}
