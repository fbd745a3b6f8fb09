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
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.ValueType;

/**
 * The view of a command that reads registers (3 Read Holding Registers, 4 Read
 * Input Registers): slave, address, count, type and radix, and a table of the
 * values read (beside the expected ones in tester mode). The subclass names
 * the function and creates its command.
 */
public abstract class ReadRegistersPanel implements CustomCommandView {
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
	private final DataTypeSelector typeField;
	private final RadixUtil radixField;
	final CommandTableModel model;
	private final DataPanel valuesPanel;

	private ReadRegistersResult current;

	ReadRegistersPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			String title,
			String key,
			String addressTip) {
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
		this.addressField.setToolTip(addressTip);
		this.addressField.setMinimumWidth(8);
		this.addressField.setMnemonic(KeyEvent.VK_A);
		this.addressField.setValidator(inlineEditor);
		row.addField(this.addressField);

		this.countField = new IntegerField(messages, "Count", 0, 65535, 1);
		this.countField.setToolTip("Number of values to read");
		this.countField.setMinimumWidth(8);
		this.countField.setMnemonic(KeyEvent.VK_O);
		this.countField.setValidator(inlineEditor);
		row.addField(this.countField);

		this.typeField = DataTypeSelector.create(true, true);
		row.addField(this.typeField);
		this.radixField = new RadixUtil(true);
		row.addField(this.radixField);

		this.model = new CommandTableModel(context.getValueFlagsSetting().getCurrent(),
			ranges(), (ValueType) this.typeField.getValue(),
			(Integer) this.radixField.getValue(), tester, tester, false);
		this.valuesPanel = new DataPanel("Values", this.model, messages, inlineEditor, 10, tester);
		this.valuesPanel.setMnemonic(KeyEvent.VK_V);
		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 5, 2, 5);
		this.panel.add(this.valuesPanel, gbc);

		this.valuesPanel.addChangeListener(this.panelEvents::notifyListeners);
		ChangeEventListener rangeListener = e -> {
			this.model.setRanges(ranges());
			this.panelEvents.notifyListeners(e);
		};
		this.slaveIdField.addChangeListener(rangeListener);
		this.addressField.addChangeListener(rangeListener);
		this.countField.addChangeListener(rangeListener);
		this.typeField.addChangeListener(e -> {
			this.model.setConverter((ValueType) this.typeField.getValue());
			this.panelEvents.notifyListeners(e);
		});
		this.radixField.addChangeListener(e -> {
			this.model.setDisplayBase((Integer) this.radixField.getValue());
			this.panelEvents.notifyListeners(e);
		});
		context.getValueFlagsSetting().addChangeListener(
			e -> this.model.setFormat(context.getValueFlagsSetting().getCurrent()));
	}

	/** The one range of values: slave, address, count. */
	private Triplet[] ranges() {
		return new Triplet[] { new Triplet((Integer) this.slaveIdField.getValue(),
			(Integer) this.addressField.getValue(), (Integer) this.countField.getValue()) };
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
		this.typeField.setEnabled2(enabled);
		this.radixField.setEnabled2(enabled);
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
			&& this.typeField.isValid()
			&& this.radixField.isValid()
			&& this.valuesPanel.isDataValid();
	}

	@Override
	public final void setSlaveId(int slaveId) {
		if (this.slaveIdField.getValue().equals(slaveId))
			return;
		this.slaveIdField.setValue(slaveId);
		this.model.setRanges(ranges());
	}

	@Override
	public final void setCommand(Command command) {
		this.valuesPanel.reset();

		if (command == null) {
			this.slaveIdField.setValue(this.context.getSettings().getSlaveId().getValue());
			this.addressField.setValue(0);
			this.countField.setValue(1);
			this.typeField.setValue(ValueType.int16);
			this.radixField.setValue(10);
			this.model.setConverter(ValueType.int16);
			this.model.setDisplayBase(10);
			this.model.setRanges(ranges());
			setResult(null);
			return;
		}

		ReadRegistersCommand read = (ReadRegistersCommand) command;
		this.slaveIdField.setValue(read.getSlaveId());
		this.addressField.setValue(read.getAddress());
		this.countField.setValue(read.getCount());
		this.typeField.setValue(read.getType());
		this.radixField.setValue(read.getRadix());
		this.model.setConverter(read.getType());
		this.model.setDisplayBase(read.getRadix());
		this.model.setRanges(ranges());
		if (this.tester && read.getExpectedResult() != null)
			this.model.setExpected(read.getExpectedResult().getData());
		setResult(read.getResult());
	}

	@Override
	public final void setResult(Result result) {
		this.current = (ReadRegistersResult) result;
		if (result == null) {
			this.model.refreshValues();
			return;
		}
		this.model.setValues(this.current.getValues());
		ConnectionException exception = result.getException();
		if (exception != null)
			this.messages.showThrowable(exception);
	}

	@Override
	public final void refreshReceived() {
		if (this.tester)
			this.model.setExpected(Numbers.wrap(this.model.getValues()));
	}

	@Override
	public final boolean hasChanges(Command command) {
		boolean changed = false;
		ReadRegistersCommand read = (ReadRegistersCommand) command;
		if (this.slaveIdField.changeValue(read.getSlaveId()))
			changed = true;
		if (this.addressField.changeValue(read.getAddress()))
			changed = true;
		if (this.countField.changeValue(read.getCount()))
			changed = true;
		if (this.typeField.changeValue(read.getType()))
			changed = true;
		if (this.radixField.changeValue(read.getRadix()))
			changed = true;
		if (this.tester && read.getExpectedResult() != null
			&& this.model.enableChangedExpected(read.getExpectedResult().getData()))
			changed = true;
		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String name, String description, ConnectionException exception) {
		ReadRegistersCommand command = newCommand(name, description,
			(Integer) this.slaveIdField.getValue(),
			(Integer) this.addressField.getValue(),
			(Integer) this.countField.getValue(),
			(ValueType) this.typeField.getValue(),
			(Integer) this.radixField.getValue(),
			exception);
		command.setResult(this.current);
		return command;
	}

	/**
	 * The command of the function, with the expected values of the table and
	 * the exception in tester mode.
	 */
	abstract ReadRegistersCommand newCommand(String name, String description, int slaveId,
			int address, int count, ValueType type, int radix, ConnectionException exception);
}
