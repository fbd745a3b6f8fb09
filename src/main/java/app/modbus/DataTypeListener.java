/*
 * Once a change to the selected value type settles, applies it to the panel's registers model and
 * refreshes the panel's enabled state. Every change event, settled or still adjusting, is then
 * relayed to the panel's listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import uk.co.norrotec.util.ValueType;

final class DataTypeListener implements ChangeEventListener {
	private WriteMultipleRegistersPanel owner;

	DataTypeListener(WriteMultipleRegistersPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void stateChanged(ChangeEvent event) {
		if (! event.getValueIsAdjusting()) {
			ValueType type = (ValueType) this.owner.dataTypeField.getValue();
			this.owner.registersModel.setDataType(type);
			this.owner.setEnabledState(true, false);
		}

		this.owner.panelEvents.notifyListeners(event);
	}
}
