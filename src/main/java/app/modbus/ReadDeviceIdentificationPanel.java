package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.registers.ConnectionException;
import app.registers.DeviceIdentity;
import app.ui.ComboField2;
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.ValueField;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 43/14 Read Device Identification command: the read
 * device id code and the first object id, the conformity level and the
 * objects received and, in tester mode, those expected (a level of 0
 * matches any), highlighted where they differ.
 */
public final class ReadDeviceIdentificationPanel implements CustomCommandView {
	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	private final boolean editable;
	final ChangeNotifier events;
	private final FormPanel panel;
	private boolean active;

	private final FormElement slaveIdField;
	final FormElement codeField;
	final IntegerField objectIdField;
	final ValueField conformityField;
	final IntegerField expectedConformityField;
	final ValueTablePanel objectsPanel;
	private final JLabel[] headings;

	private CommandResult result;

	public ReadDeviceIdentificationPanel(MainController app,
			ExecutionContext context, MessagePanel pane, InlineEditor editor,
			boolean tester, boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.app = app;
		this.context = context;
		this.pane = pane;
		this.tester = tester;
		this.editable = editable;
		events = new ChangeNotifier();
		active = true;
		result = null;

		panel = new FormPanel();
		panel.addHeadingSpanning(getLabel(), 3);

		int slaveId = (Integer) context.getSettings().getSlaveId().getValue();
		slaveIdField = new IntegerField(pane, "Slave ID", 0, 255, slaveId);
		slaveIdField.setToolTip("Slave identifier");
		slaveIdField.setMinimumWidth(4);
		slaveIdField.setMnemonic(KeyEvent.VK_I);
		slaveIdField.setValidator(editor);
		panel.addField(slaveIdField);

		codeField = new ComboField2("Code", new Integer[] { 1, 2, 3, 4 },
				new String[] { "1 Basic", "2 Regular", "3 Extended",
						"4 Specific Object" });
		codeField.setToolTip("Read device id code: which objects are read");
		codeField.setMnemonic(KeyEvent.VK_C);
		panel.addField(codeField);

		objectIdField = new IntegerField(pane, "Object ID", 0, 255, 0);
		objectIdField.setRadix(16);
		objectIdField.setToolTip("First object read (hexadecimal)");
		objectIdField.setMinimumWidth(4);
		objectIdField.setMnemonic(KeyEvent.VK_O);
		objectIdField.setValidator(editor);
		panel.addField(objectIdField);

		headings = ReadExceptionStatusPanel.addHeadings(panel, tester);
		conformityField = new ValueField(pane, "Conformity Level");
		conformityField.setUnitSystem(ValueType.uint8);
		conformityField.setDecimals(16);
		conformityField.setEditable(false);
		conformityField.setToolTip("Conformity level received (hexadecimal)");
		conformityField.setMinimumWidth(4);
		if (tester) {
			expectedConformityField = new IntegerField(pane,
					"Conformity Level", 0, 255, 0);
			expectedConformityField.setRadix(16);
			expectedConformityField.setToolTip(
					"Conformity level expected (hexadecimal; 0 for any)");
			expectedConformityField.setMinimumWidth(4);
			expectedConformityField.setValidator(editor);
			expectedConformityField.addChangeListener(e -> {
				updateComparison();
				events.notifyListeners(e);
			});
		} else {
			expectedConformityField = null;
		}
		ReadExceptionStatusPanel.addRow(panel, conformityField.getLabel(),
				tester ? expectedConformityField.getComponent() : null,
				conformityField.getComponent());

		objectsPanel = new ValueTablePanel("Objects", new DeviceIdentity(),
				new DeviceIdentity(), pane, editor, true, 7);
		GridBagConstraints constraints = panel.nextConstraints();
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(objectsPanel, constraints);

		slaveIdField.addChangeListener(events::notifyListeners);
		codeField.addChangeListener(events::notifyListeners);
		objectIdField.addChangeListener(events::notifyListeners);
		objectsPanel.addListener(events::notifyListeners);

		setCommand(null);
	}

	private void updateComparison() {
		if (!tester)
			return;
		int expected = expectedConformityField.getInteger();
		int actual = result == null ? 0 : result.getValues().getConformityLevel();
		boolean differs = active && result != null && expected != 0
				&& actual != 0 && expected != actual;
		conformityField.setBackground2(differs ? SwingHelper.errorBackground
				: SwingHelper.inactiveBackground);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "43/14 Read Device Identification";
	}

	@Override
	public String getKey() {
		return "cmd_43";
	}

	@Override
	public String getDisplayName() {
		return "43/14 Read Device Identification";
	}

	@Override
	public Action getAction() {
		return app.getAction("command_define");
	}

	@Override
	public void setEnabledState(boolean enabled, boolean expectedEnabled) {
		slaveIdField.setEnabled2(enabled);
		codeField.setEnabled2(enabled);
		objectIdField.setEnabled2(enabled);
		conformityField.setEnabled2(enabled);
		for (JLabel heading : headings)
			heading.setEnabled(enabled);
		if (tester)
			expectedConformityField.setEnabled2(enabled && expectedEnabled);
		objectsPanel.setEditEnabled(enabled, editable && tester
				&& expectedEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		active = enabled;
		objectsPanel.setShowExtras(enabled);
		updateComparison();
	}

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		return slaveIdField.isValid() && codeField.isValid()
				&& objectIdField.isValid()
				&& (!tester || expectedConformityField.isValid())
				&& objectsPanel.stopEditing();
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public void setCommand(Command command) {
		ReadDeviceIdCommand read = (ReadDeviceIdCommand) command;
		slaveIdField.setValue(read == null
				? context.getSettings().getSlaveId().getValue()
				: read.getSlaveId());
		codeField.setValue(read == null ? 1 : read.getCode());
		objectIdField.setValue(read == null ? 0 : read.getObjectId());
		CommandResult expected = read == null ? null : read.getRequest();
		DeviceIdentity identity = expected == null ? new DeviceIdentity()
				: expected.getValues();
		objectsPanel.setExpected(identity);
		if (tester)
			expectedConformityField.setValue(identity.getConformityLevel());
		setResult(read == null ? null : read.getResponse());
	}

	@Override
	public void setResult(Result result) {
		this.result = (CommandResult) result;
		DeviceIdentity identity = result == null ? new DeviceIdentity()
				: this.result.getValues();
		objectsPanel.setActual(identity);
		conformityField.setUnit(result == null ? ValueType.uint8.ANY
				: ValueType.uint8.fromRaw(identity.getConformityLevel()));
		ConnectionException exception;
		if (result != null && (exception = result.getException()) != null)
			pane.showThrowable(exception);
		updateComparison();
	}

	@Override
	public void refreshReceived() {
		if (!tester)
			return;
		DeviceIdentity actual = objectsPanel.getActual();
		objectsPanel.setExpected(actual);
		expectedConformityField.setValue(actual.getConformityLevel());
		updateComparison();
	}

	@Override
	public boolean hasChanges(Command command) {
		ReadDeviceIdCommand read = (ReadDeviceIdCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(read.getSlaveId()))
			changes = true;
		if (codeField.changeValue(read.getCode()))
			changes = true;
		if (objectIdField.changeValue(read.getObjectId()))
			changes = true;
		if (tester && read.getRequest() != null) {
			DeviceIdentity expected = read.getRequest().getValues();
			if (expectedConformityField.changeValue(expected
					.getConformityLevel()))
				changes = true;
			if (objectsPanel.applyValues(expected))
				changes = true;
		}
		return changes;
	}

	@Override
	public void addListener(ChangeEventListener listener) {
		events.addListener(listener);
	}

	@Override
	public Command createCommand(String name, String description,
			ConnectionException exception) {
		ReadDeviceIdCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		int code = (Integer) codeField.getValue();
		int objectId = objectIdField.getInteger();
		if (tester) {
			DeviceIdentity expected = objectsPanel.getExpected();
			expected.setConformityLevel(expectedConformityField.getInteger());
			command = new ReadDeviceIdCommand(name, description, slaveId,
					code, objectId, exception, expected);
		} else {
			command = new ReadDeviceIdCommand(name, description, slaveId,
					code, objectId);
		}
		command.setResponse(result);
		return command;
	}
}
