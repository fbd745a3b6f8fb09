package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BoxLayout;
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
 * The view of a 17 Report Slave ID command: the slave, and the bytes it
 * reports (beside the expected ones in tester mode).
 */
public final class ReportSlaveIdPanel implements CustomCommandView {
	private final MainController actions;
	private final ExecutionContext context;
	private final MessagePanel messages;
	private final boolean tester;
	final ChangeNotifier panelEvents;

	private final FormPanel panel;
	final FormElement slaveIdField;
	final ByteDataField expectedData;
	final ByteDataField receivedData;

	private SlaveIdResponse current;

	public ReportSlaveIdPanel(MainController actions,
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

		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 5, 2, 5);
		this.panel.add(dataPanel, gbc);

		if (tester) {
			this.expectedData = new ByteDataField("Expected Data", 0, true, true, true, messages, 4);
			this.receivedData = new ByteDataField("Actual Data", 0, true, false, true, messages, 4);
			dataPanel.add(this.expectedData);
			this.expectedData.addChangeListener(e -> {
				this.receivedData.setCompareData(this.expectedData.getData());
				this.panelEvents.notifyListeners(e);
			});
		} else {
			this.expectedData = null;
			this.receivedData = new ByteDataField("Received Data", 0, true, false, false, messages, 5);
		}
		dataPanel.add(this.receivedData);

		this.slaveIdField.addChangeListener(this.panelEvents::notifyListeners);
	}

	@Override
	public final JPanel getPanel() {
		return this.panel;
	}

	@Override
	public final String getLabel() {
		return "17 Report Slave ID";
	}

	@Override
	public final String getKey() {
		return "cmd_17";
	}

	@Override
	public final String getDisplayName() {
		return "17 Report Slave ID";
	}

	@Override
	public final Action getAction() {
		return this.actions.getAction("command_define");
	}

	@Override
	public final void setEnabledState(boolean enabled, boolean expectedEnabled) {
		this.slaveIdField.setEnabled2(enabled);
		this.receivedData.setEnabled(enabled);
		if (this.tester)
			this.expectedData.setEnabled(enabled && expectedEnabled);
	}

	@Override
	public final void setEnabled(boolean enabled) { /* Empty */ }

	@Override
	public final boolean isValid() {
		EdtGuard.checkEventDispatchThread();

		return this.slaveIdField.isValid()
			&& (!this.tester || this.expectedData.checkValid());
	}

	@Override
	public final void setSlaveId(int slaveId) {
		this.slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setCommand(Command command) {
		if (command == null) {
			this.slaveIdField.setValue(this.context.getSettings().getSlaveId().getValue());
			showExpected(null);
			setResult(null);
			return;
		}

		ReadSlaveIdCommand read = (ReadSlaveIdCommand) command;
		this.slaveIdField.setValue(read.getSlaveId());
		showExpected(read.getResponse());
		setResult(read.getResult());
	}

	/** Show the expected bytes, none if no expected result. */
	private void showExpected(SlaveIdResponse expected) {
		if (!this.tester)
			return;
		this.expectedData.setData(expected == null ? null : expected.getValues());
		this.receivedData.setCompareData(this.expectedData.getData());
	}

	@Override
	public final void setResult(Result result) {
		this.current = (SlaveIdResponse) result;
		if (result == null) {
			this.receivedData.setData(null);
			return;
		}
		this.receivedData.setData(this.current.getValues());
		ConnectionException exception = result.getException();
		if (exception != null)
			this.messages.showThrowable(exception);
	}

	@Override
	public final void refreshReceived() {
		if (!this.tester)
			return;
		this.expectedData.setData(this.receivedData.getData());
		this.receivedData.setCompareData(this.expectedData.getData());
	}

	@Override
	public final boolean hasChanges(Command command) {
		boolean changed = false;
		ReadSlaveIdCommand read = (ReadSlaveIdCommand) command;
		if (this.slaveIdField.changeValue(read.getSlaveId()))
			changed = true;
		if (this.tester && read.getResponse() != null
			&& this.expectedData.hasChanged(read.getResponse().getValues()))
			changed = true;
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description, ConnectionException exception) {
		ReadSlaveIdCommand command;
		if (this.tester)
			command = new ReadSlaveIdCommand(name, description,
				(Integer) this.slaveIdField.getValue(),
				exception,
				this.expectedData.getData());
		else
			command = new ReadSlaveIdCommand(name, description,
				(Integer) this.slaveIdField.getValue());
		command.setResult(this.current);
		return command;
	}
}
