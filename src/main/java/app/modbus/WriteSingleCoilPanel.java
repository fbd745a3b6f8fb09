package app.modbus;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.CheckBoxField;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import uk.co.norrotec.util.ValueType;

/**
 * The view of a 5 Write Single Coil command: slave, address and the value
 * written. The command returns nothing but its outcome.
 */
public final class WriteSingleCoilPanel implements CustomCommandView {
	private final MainController actions;
	private final ExecutionContext context;
	private final MessagePanel messages;
	private final boolean tester;
	final ChangeNotifier panelEvents;

	private final FormPanel panel;
	final FormElement slaveIdField;
	final FormElement addressField;
	final FormElement valueField;

	private ExceptionHandlers current;

	public WriteSingleCoilPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.actions = actions;
		this.context = context;
		this.messages = messages;
		this.tester = tester;
		this.panelEvents = new ChangeNotifier();
		this.current = null;

		this.panel = new FormPanel();
		this.panel.addHeadingSpanning(getLabel(), 3);

		int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
		this.slaveIdField = new IntegerField(messages, "Slave ID", 0, 255, slaveId);
		this.slaveIdField.setToolTip("Slave identifier");
		this.slaveIdField.setMinimumWidth(4);
		this.slaveIdField.setMnemonic(KeyEvent.VK_I);
		this.slaveIdField.setValidator(inlineEditor);
		this.panel.addField(this.slaveIdField);

		this.addressField = new IntegerField(messages, "Address", 0, 65535, 0);
		this.addressField.setToolTip("Address of the coil");
		this.addressField.setMinimumWidth(8);
		this.addressField.setMnemonic(KeyEvent.VK_A);
		this.addressField.setValidator(inlineEditor);
		this.panel.addField(this.addressField);

		this.valueField = new CheckBoxField("Value", "On", false);
		this.valueField.setToolTip("State written to the coil");
		this.valueField.setMnemonic(KeyEvent.VK_V);
		this.panel.addField(this.valueField);

		this.slaveIdField.addChangeListener(this.panelEvents::notifyListeners);
		this.addressField.addChangeListener(this.panelEvents::notifyListeners);
		this.valueField.addChangeListener(this.panelEvents::notifyListeners);
	}

	@Override
	public final JPanel getPanel() {
		return this.panel;
	}

	@Override
	public final String getLabel() {
		return "5 Write Single Coil";
	}

	@Override
	public final String getKey() {
		return "cmd_5";
	}

	@Override
	public final String getDisplayName() {
		return "5 Write Single Coil";
	}

	@Override
	public final Action getAction() {
		return this.actions.getAction("command_define");
	}

	@Override
	public final void setEnabledState(boolean enabled, boolean expectedEnabled) {
		this.slaveIdField.setEnabled2(enabled);
		this.addressField.setEnabled2(enabled);
		this.valueField.setEnabled2(enabled);
	}

	@Override
	public final void setEnabled(boolean enabled) { /* Empty */ }

	@Override
	public final boolean isValid() {
		EdtGuard.checkEventDispatchThread();

		return this.slaveIdField.isValid() && this.addressField.isValid();
	}

	@Override
	public final void setSlaveId(int slaveId) {
		this.slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setCommand(Command command) {
		if (command == null) {
			this.slaveIdField.setValue(this.context.getSettings().getSlaveId().getValue());
			this.addressField.setValue(0);
			this.valueField.setValue(false);
			setResult(null);
			return;
		}

		WriteSingleCoilCommand write = (WriteSingleCoilCommand) command;
		this.slaveIdField.setValue(write.getSlaveId());
		this.addressField.setValue(write.getAddress());
		this.valueField.setValue(write.getValue().equals(ValueType.int1.ONE));
		setResult(write.getResult());
	}

	@Override
	public final void setResult(Result result) {
		this.current = (ExceptionHandlers) result;

		ConnectionException exception;
		if ((result != null) && ((exception = result.getException()) != null))
			this.messages.showThrowable(exception);
	}

	@Override
	public final void refreshReceived() { /* Empty */ }

	@Override
	public final boolean hasChanges(Command command) {
		boolean changed = false;
		WriteSingleCoilCommand write = (WriteSingleCoilCommand) command;
		if (this.slaveIdField.changeValue(write.getSlaveId()))
			changed = true;
		if (this.addressField.changeValue(write.getAddress()))
			changed = true;
		if (this.valueField.changeValue(write.getValue().equals(ValueType.int1.ONE)))
			changed = true;
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description, ConnectionException exception) {
		WriteSingleCoilCommand command;
		if (this.tester)
			command = new WriteSingleCoilCommand(name, description,
				(Integer) this.slaveIdField.getValue(),
				(Integer) this.addressField.getValue(),
				(Boolean) this.valueField.getValue() ? ValueType.int1.ONE : ValueType.int1.ZERO,
				exception);
		else
			command = new WriteSingleCoilCommand(name, description,
				(Integer) this.slaveIdField.getValue(),
				(Integer) this.addressField.getValue(),
				(Boolean) this.valueField.getValue() ? ValueType.int1.ONE : ValueType.int1.ZERO);
		command.setResponse(this.current);
		return command;
	}
}
