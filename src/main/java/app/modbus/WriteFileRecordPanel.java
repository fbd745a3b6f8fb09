package app.modbus;

import java.awt.GridBagConstraints;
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
import app.ui.TextInputField;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 21 Write File Record command: the file record groups
 * (file:record:length, separated by spaces), the type and radix of the
 * values, and a table of the values written. The only outcome (expected or
 * actual) is an exception, which the page holds; an actual exception is shown
 * in the message panel.
 */
public final class WriteFileRecordPanel implements CustomCommandView {
	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	final ChangeNotifier events;
	private final FormPanel panel;

	private final FormElement slaveIdField;
	final TextInputField groupsField;
	final DataTypeSelector typeField;
	final RadixUtil radixField;
	final CommandTableModel model;
	final DataPanel dataPanel;

	private Triplet[] groups;
	private ExceptionHandlers result;

	public WriteFileRecordPanel(MainController app, ExecutionContext context,
			MessagePanel pane, InlineEditor editor, boolean tester,
			boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.app = app;
		this.context = context;
		this.pane = pane;
		this.tester = tester;
		events = new ChangeNotifier();
		groups = new Triplet[] { new Triplet(1, 0, 1) };
		result = null;

		panel = new FormPanel();
		panel.addHeadingSpanning(getLabel(), 2);

		int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
		slaveIdField = new IntegerField(pane, "Slave ID", 0, 255, slaveId);
		slaveIdField.setToolTip("Slave identifier");
		slaveIdField.setMinimumWidth(4);
		slaveIdField.setMnemonic(KeyEvent.VK_I);
		slaveIdField.setValidator(editor);
		panel.addField(slaveIdField);

		groupsField = ReadFileRecordPanel.createGroupsField(pane, editor);
		panel.addField(groupsField);
		typeField = DataTypeSelector.create(false, true);
		panel.addField(typeField);
		radixField = new RadixUtil(true);
		panel.addField(radixField);

		model = new CommandTableModel(context.getValueFlagsSetting()
				.getCurrent(), groups, (ValueType) typeField.getValue(), 10,
				false, true, true);
		dataPanel = new DataPanel("Values", model, pane, editor, 8, editable);
		dataPanel.setMnemonic(KeyEvent.VK_V);
		GridBagConstraints constraints = panel.nextConstraints();
		constraints.gridwidth = 2;
		panel.add(dataPanel, constraints);

		slaveIdField.addChangeListener(events::notifyListeners);
		dataPanel.addChangeListener(events::notifyListeners);
		groupsField.addChangeListener(e -> {
			groups = ReadFileRecordPanel.parseGroupsOf(groupsField, groups);
			model.setRanges(groups);
			events.notifyListeners(e);
		});
		typeField.addChangeListener(e -> {
			model.setConverter((ValueType) typeField.getValue());
			events.notifyListeners(e);
		});
		radixField.addChangeListener(e -> {
			model.setDisplayBase((Integer) radixField.getValue());
			events.notifyListeners(e);
		});
		context.getValueFlagsSetting().addChangeListener(e -> model
				.setFormat(context.getValueFlagsSetting().getCurrent()));

		setCommand(null);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "21 Write File Record";
	}

	@Override
	public String getKey() {
		return "cmd_21";
	}

	@Override
	public String getDisplayName() {
		return "21 Write File Record";
	}

	@Override
	public Action getAction() {
		return app.getAction("command_define");
	}

	@Override
	public void setEnabledState(boolean enabled, boolean expectedEnabled) {
		slaveIdField.setEnabled2(enabled);
		groupsField.setEnabled2(enabled);
		typeField.setEnabled2(enabled);
		radixField.setEnabled2(enabled);
		dataPanel.setEnabled(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) { /* no values compared */ }

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		return slaveIdField.isValid() && groupsField.isValid()
				&& typeField.isValid() && radixField.isValid()
				&& dataPanel.isDataValid();
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public void setCommand(Command command) {
		WriteFileRecordCommand write = (WriteFileRecordCommand) command;
		dataPanel.reset();
		slaveIdField.setValue(write == null
				? context.getSettings().getSlaveId().getValue()
				: write.getSlaveId());
		ValueType type = write == null ? ValueType.int16 : write.getType();
		int radix = write == null ? 10 : write.getRadix();
		groups = write == null ? new Triplet[] { new Triplet(1, 0, 1) }
				: write.getGroups();
		typeField.setValue(type);
		radixField.setValue(radix);
		groupsField.setValue(ReadFileRecordPanel.formatGroups(groups));
		model.setConverter(type);
		model.setDisplayBase(radix);
		model.setRanges(groups);
		if (write != null)
			model.setValues(write.getValues());
		setResult(write == null ? null : write.getResult());
	}

	@Override
	public void setResult(Result result) {
		this.result = (ExceptionHandlers) result;
		ConnectionException exception;
		if (result != null && (exception = result.getException()) != null)
			pane.showThrowable(exception);
	}

	@Override
	public void refreshReceived() { /* no values received */ }

	@Override
	public boolean hasChanges(Command command) {
		WriteFileRecordCommand write = (WriteFileRecordCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(write.getSlaveId()))
			changes = true;
		if (groupsField.changeValue(ReadFileRecordPanel.formatGroups(write
				.getGroups())))
			changes = true;
		if (typeField.changeValue(write.getType()))
			changes = true;
		if (radixField.changeValue(write.getRadix()))
			changes = true;
		if (dataPanel.hasChanges(write.getValues()))
			changes = true;
		return changes;
	}

	@Override
	public void addListener(ChangeEventListener listener) {
		events.addListener(listener);
	}

	@Override
	public Command createCommand(String name, String description,
			ConnectionException exception) {
		WriteFileRecordCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		ValueType type = (ValueType) typeField.getValue();
		int radix = (Integer) radixField.getValue();
		if (tester)
			command = new WriteFileRecordCommand(name, description, slaveId,
					groups, type, radix, model.getValues(), exception);
		else
			command = new WriteFileRecordCommand(name, description, slaveId,
					groups, type, radix, model.getValues());
		command.setResult(result);
		return command;
	}
}
