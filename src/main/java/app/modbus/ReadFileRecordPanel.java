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
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 20 Read File Record command: the file record groups
 * (file:record:length, separated by spaces), the type and radix of the
 * values, and a table of the values read and, in tester mode, expected.
 */
public final class ReadFileRecordPanel implements CustomCommandView {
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
	private ReadFileRecordResult result;

	public ReadFileRecordPanel(MainController app, ExecutionContext context,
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

		groupsField = createGroupsField(pane, editor);
		panel.addField(groupsField);
		typeField = DataTypeSelector.create(false, true);
		panel.addField(typeField);
		radixField = new RadixUtil(true);
		panel.addField(radixField);

		model = new CommandTableModel(context.getValueFlagsSetting()
				.getCurrent(), groups, (ValueType) typeField.getValue(), 10,
				tester, tester, true);
		dataPanel = new DataPanel("Values", model, pane, editor, 8, editable);
		dataPanel.setMnemonic(KeyEvent.VK_V);
		GridBagConstraints constraints = panel.nextConstraints();
		constraints.gridwidth = 2;
		panel.add(dataPanel, constraints);

		slaveIdField.addChangeListener(events::notifyListeners);
		dataPanel.addChangeListener(events::notifyListeners);
		groupsField.addChangeListener(e -> {
			groups = parseGroupsOf(groupsField, groups);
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

	/**
	 * Create the field of the file record groups, which checks the groups
	 * typed.
	 */
	static TextInputField createGroupsField(MessagePanel pane,
			InlineEditor editor) {
		TextInputField field = new TextInputField(pane, "Groups");
		field.setToolTip("File record groups: file:record:length, separated by spaces");
		field.setMinimumWidth(24);
		field.setMnemonic(KeyEvent.VK_G);
		field.setValidator(editor);
		field.setFormatter((text, complete) -> {
			if (complete) {
				pane.flush();
				return text;
			}
			try {
				String formatted = formatGroups(parseGroups(text));
				pane.flush();
				return formatted;
			} catch (ValueException ex) {
				pane.showError("Groups: " + ex.getMessage());
				return null;
			}
		});
		return field;
	}

	/** The groups of a field checked by its formatter, else the old ones. */
	static Triplet[] parseGroupsOf(TextInputField field, Triplet[] old) {
		try {
			return parseGroups((String) field.getValue());
		} catch (ValueException ex) {
			return old;
		}
	}

	/**
	 * Parse file record groups: file:record:length, separated by spaces, with
	 * the ranges of &lt;group&gt; (GroupsBuilder).
	 * 
	 * @throws ValueException
	 *             if there is none or one is invalid.
	 */
	static Triplet[] parseGroups(String text) throws ValueException {
		String[] items = text.trim().split("\\s+");
		if (items[0].equals(""))
			throw new ValueException("Value missing");
		Triplet[] groups = new Triplet[items.length];
		for (int i = 0; i < items.length; ++i) {
			String[] parts = items[i].split(":", -1);
			if (parts.length != 3)
				throw new ValueException(items[i]
						+ ": file:record:length required");
			groups[i] = new Triplet(parseInt(parts[0], "File", 0),
					parseInt(parts[1], "Record", 0),
					parseInt(parts[2], "Length", 1));
		}
		return groups;
	}

	private static int parseInt(String text, String name, int min)
			throws ValueException {
		try {
			int value = Integer.parseInt(text);
			if (value >= min && value <= 65535)
				return value;
		} catch (NumberFormatException ex) {
			// reported below
		}
		throw new ValueException(name + " must be a decimal integer in the range "
				+ min + " to 65535: " + text);
	}

	static String formatGroups(Triplet[] groups) {
		StringBuilder text = new StringBuilder();
		for (Triplet group : groups) {
			if (text.length() > 0)
				text.append(' ');
			text.append(group.first).append(':').append(group.second)
					.append(':').append(group.weight);
		}
		return text.toString();
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "20 Read File Record";
	}

	@Override
	public String getKey() {
		return "cmd_20";
	}

	@Override
	public String getDisplayName() {
		return "20 Read File Record";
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
	public void setEnabled(boolean enabled) { /* the table marks mismatches */ }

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
		ReadFileRecordCommand read = (ReadFileRecordCommand) command;
		dataPanel.reset();
		slaveIdField.setValue(read == null
				? context.getSettings().getSlaveId().getValue()
				: read.getSlaveId());
		ValueType type = read == null ? ValueType.int16 : read.getType();
		int radix = read == null ? 10 : read.getRadix();
		groups = read == null ? new Triplet[] { new Triplet(1, 0, 1) }
				: read.getGroups();
		typeField.setValue(type);
		radixField.setValue(radix);
		groupsField.setValue(formatGroups(groups));
		model.setConverter(type);
		model.setDisplayBase(radix);
		model.setRanges(groups);
		if (tester && read != null && read.getExpectedResponse() != null)
			model.setExpected(read.getExpectedResponse().getData());
		setResult(read == null ? null : read.getResponse());
	}

	@Override
	public void setResult(Result result) {
		this.result = (ReadFileRecordResult) result;
		if (result == null) {
			model.refreshValues();
		} else {
			model.setValues(this.result.getValues());
			ConnectionException exception = result.getException();
			if (exception != null)
				pane.showThrowable(exception);
		}
	}

	@Override
	public void refreshReceived() {
		if (tester)
			model.setExpected(Numbers.wrap(model.getValues()));
	}

	@Override
	public boolean hasChanges(Command command) {
		ReadFileRecordCommand read = (ReadFileRecordCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(read.getSlaveId()))
			changes = true;
		if (groupsField.changeValue(formatGroups(read.getGroups())))
			changes = true;
		if (typeField.changeValue(read.getType()))
			changes = true;
		if (radixField.changeValue(read.getRadix()))
			changes = true;
		if (tester && read.getExpectedResponse() != null
				&& model.enableChangedExpected(read.getExpectedResponse()
						.getData()))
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
		ReadFileRecordCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		ValueType type = (ValueType) typeField.getValue();
		int radix = (Integer) radixField.getValue();
		if (tester)
			command = new ReadFileRecordCommand(name, description, slaveId,
					groups, type, radix, model.getExpected().clone(),
					exception);
		else
			command = new ReadFileRecordCommand(name, description, slaveId,
					groups, type, radix);
		command.setResponse(result);
		return command;
	}
}
