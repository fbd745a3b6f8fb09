package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;

/**
 * The view of a 15 Write Multiple Coils command: slave, address, count and
 * a table of the coil states written. The command returns nothing but its
 * outcome.
 */
public final class WriteMultipleCoilsPanel implements CustomCommandView {
	private final MainController actions;
	private final ExecutionContext context;
	private final MessagePanel messages;
	private final boolean tester;
	final ChangeNotifier panelEvents;

	private final FormPanel panel;
	final FormElement slaveIdField;
	final FormElement addressField;
	final FormElement countField;
	final RegisterTableModel model;
	private final DataPanel valuesPanel;

	private ExceptionHandlers current;

	public WriteMultipleCoilsPanel(MainController actions,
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

		FormPanel row = new FormPanel();
		GridBagConstraints gbc = this.panel.nextConstraints();
		gbc.insets = new Insets(2, 0, 2, 5);
		gbc.gridwidth = 2;
		this.panel.add(row, gbc);

		int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
		this.slaveIdField = new IntegerField(messages, "Slave ID", 0, 255, slaveId);
		this.slaveIdField.setToolTip("Slave identifier");
		this.slaveIdField.setMinimumWidth(4);
		this.slaveIdField.setMnemonic(KeyEvent.VK_I);
		this.slaveIdField.setValidator(inlineEditor);
		row.addField(this.slaveIdField);

		this.addressField = new IntegerField(messages, "Address", 0, 65535, 0);
		this.addressField.setToolTip("Address of first coil");
		this.addressField.setMinimumWidth(8);
		this.addressField.setMnemonic(KeyEvent.VK_A);
		this.addressField.setValidator(inlineEditor);
		row.addField(this.addressField);

		this.countField = new IntegerField(messages, "Count", 0, 65535, 1);
		this.countField.setToolTip("Number of coils to write");
		this.countField.setMinimumWidth(8);
		this.countField.setMnemonic(KeyEvent.VK_O);
		this.countField.setValidator(inlineEditor);
		row.addField(this.countField);

		this.model = new RegisterTableModel(0, 1, false, true, false);
		this.valuesPanel = new DataPanel("Coils", this.model, messages, inlineEditor, 10, true);
		this.valuesPanel.setMnemonic(KeyEvent.VK_V);
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 5, 2, 5);
		this.panel.add(this.valuesPanel, gbc);

		this.slaveIdField.addChangeListener(this.panelEvents::notifyListeners);
		this.valuesPanel.addChangeListener(this.panelEvents::notifyListeners);
		this.addressField.addChangeListener(e -> {
			this.model.setStartAddress((Integer) this.addressField.getValue());
			this.panelEvents.notifyListeners(e);
		});
		this.countField.addChangeListener(e -> {
			this.model.resize((Integer) this.countField.getValue());
			this.panelEvents.notifyListeners(e);
		});
	}

	@Override
	public final JPanel getPanel() {
		return this.panel;
	}

	@Override
	public final String getLabel() {
		return "15 Write Multiple Coils";
	}

	@Override
	public final String getKey() {
		return "cmd_15";
	}

	@Override
	public final String getDisplayName() {
		return "15 Write Multiple Coils";
	}

	@Override
	public final Action getAction() {
		return this.actions.getAction("command_define");
	}

	@Override
	public final void setEnabledState(boolean enabled, boolean expectedEnabled) {
		this.slaveIdField.setEnabled2(enabled);
		this.addressField.setEnabled2(enabled);
		this.countField.setEnabled2(enabled);
		this.valuesPanel.setEnabled(enabled);
	}

	@Override
	public final void setEnabled(boolean enabled) { /* Empty */ }

	@Override
	public final boolean isValid() {
		EdtGuard.checkEventDispatchThread();

		return this.slaveIdField.isValid()
			&& this.addressField.isValid()
			&& this.countField.isValid()
			&& this.valuesPanel.isDataValid();
	}

	@Override
	public final void setSlaveId(int slaveId) {
		this.slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setCommand(Command command) {
		this.valuesPanel.reset();

		if (command == null) {
			this.slaveIdField.setValue(this.context.getSettings().getSlaveId().getValue());
			this.addressField.setValue(0);
			this.countField.setValue(1);
			this.model.setStartAddress(0);
			this.model.resize(1);
			this.model.resetValues();
			setResult(null);
			return;
		}

		WriteMultipleCoilsCommand write = (WriteMultipleCoilsCommand) command;
		this.slaveIdField.setValue(write.getSlaveId());
		this.addressField.setValue(write.getAddress());
		this.countField.setValue(write.getValues().length);
		this.model.setStartAddress(write.getAddress());
		this.model.setValues(write.getValues());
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
		WriteMultipleCoilsCommand write = (WriteMultipleCoilsCommand) command;
		if (this.slaveIdField.changeValue(write.getSlaveId()))
			changed = true;
		if (this.addressField.changeValue(write.getAddress()))
			changed = true;
		if (this.countField.changeValue(write.getValues().length))
			changed = true;
		if (this.valuesPanel.hasChanges(write.getValues()))
			changed = true;
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description, ConnectionException exception) {
		WriteMultipleCoilsCommand command;
		if (this.tester)
			command = new WriteMultipleCoilsCommand(name, description,
				(Integer) this.slaveIdField.getValue(),
				(Integer) this.addressField.getValue(),
				this.model.getValues(),
				exception);
		else
			command = new WriteMultipleCoilsCommand(name, description,
				(Integer) this.slaveIdField.getValue(),
				(Integer) this.addressField.getValue(),
				this.model.getValues());
		command.setResponse(this.current);
		return command;
	}
}
