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
import app.registers.Triplet;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import uk.co.norrotec.util.Reading;

/**
 * The view of a command that reads bits (1 Read Coils, 2 Read Discrete
 * Inputs): slave, address and count, and a table of the bits read (beside the
 * expected ones in tester mode). The subclass names the function and reads
 * and creates its command.
 */
public abstract class ReadBitsPanel implements CustomCommandView {
	private final String title;
	private final String key;
	private final MainController actions;
	private final ExecutionContext context;
	private final MessagePanel messages;
	final boolean tester;
	final ChangeNotifier panelEvents;

	private final FormPanel panel;
	final FormElement slaveIdField;
	final FormElement addressField;
	final FormElement countField;
	final RegisterTableModel model;
	private final DataPanel valuesPanel;

	private Result current;

	ReadBitsPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			String title,
			String key,
			String item,
			String items) {
		EdtGuard.checkEventDispatchThread();

		this.title = title;
		this.key = key;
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
		this.addressField.setToolTip("Address of first " + item);
		this.addressField.setMinimumWidth(8);
		this.addressField.setMnemonic(KeyEvent.VK_A);
		this.addressField.setValidator(inlineEditor);
		row.addField(this.addressField);

		this.countField = new IntegerField(messages, "Count", 0, 65535, 1);
		this.countField.setToolTip("Number of " + item + "s to read");
		this.countField.setMinimumWidth(8);
		this.countField.setMnemonic(KeyEvent.VK_O);
		this.countField.setValidator(inlineEditor);
		row.addField(this.countField);

		this.model = new RegisterTableModel(0, 1, tester, tester, false);
		this.valuesPanel = new DataPanel(items, this.model, messages, inlineEditor, 10, tester);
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
		return this.title;
	}

	@Override
	public final String getKey() {
		return this.key;
	}

	@Override
	public final String getDisplayName() {
		return this.title;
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
		this.valuesPanel.setEditable(this.tester && expectedEnabled);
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
			if (this.tester)
				this.model.resetExpectedValues();
			setResult(null);
			return;
		}

		Triplet range = range(command);
		this.slaveIdField.setValue(range.first);
		this.addressField.setValue(range.second);
		this.countField.setValue(range.weight);
		this.model.setStartAddress(range.second);
		this.model.resize(range.weight);
		if (this.tester) {
			if (command.getExpectedResult() == null)
				this.model.resetExpectedValues();
			else
				this.model.setExpectedValues(values(command.getExpectedResult()));
		}
		setResult(command.getResult());
	}

	@Override
	public final void setResult(Result result) {
		this.current = result;
		if (result == null) {
			this.model.resetValues();
			return;
		}
		this.model.setValues(values(result));
		ConnectionException exception = result.getException();
		if (exception != null)
			this.messages.showThrowable(exception);
	}

	@Override
	public final void refreshReceived() {
		if (this.tester)
			this.model.setExpectedValues(this.model.getValues());
	}

	@Override
	public final boolean hasChanges(Command command) {
		boolean changed = false;
		Triplet range = range(command);
		if (this.slaveIdField.changeValue(range.first))
			changed = true;
		if (this.addressField.changeValue(range.second))
			changed = true;
		if (this.countField.changeValue(range.weight))
			changed = true;
		if (this.tester && command.getExpectedResult() != null
			&& this.model.enableChangedExpected(values(command.getExpectedResult())))
			changed = true;
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description, ConnectionException exception) {
		return newCommand(name, description,
			(Integer) this.slaveIdField.getValue(),
			(Integer) this.addressField.getValue(),
			(Integer) this.countField.getValue(),
			exception, this.current);
	}

	/** The slave, address and count of a command of the function. */
	abstract Triplet range(Command command);

	/** The bits of a result (actual or expected) of the function. */
	abstract Reading[] values(Result result);

	/**
	 * The command of the function, with the expected values of the table and
	 * the exception in tester mode, and the result of the last run.
	 */
	abstract Command newCommand(String name, String description, int slaveId,
			int address, int count, ConnectionException exception, Result result);
}
