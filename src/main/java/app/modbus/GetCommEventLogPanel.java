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
import app.ui.FormElement;
import app.ui.FormPanel;
import app.ui.InlineEditor;
import app.ui.IntegerField;
import app.ui.MessagePanel;
import app.ui.SwingHelper;
import app.ui.ValueField;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 12 Get Comm Event Log command: the status, event count,
 * message count and events received and, in tester mode, those expected (an
 * empty value or "*" matches any), highlighted where they differ.
 */
public final class GetCommEventLogPanel implements CustomCommandView {
	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	final ChangeNotifier events;
	private final FormPanel panel;
	private boolean active;

	private final FormElement slaveIdField;
	/** Status, event count, message count: received and expected. */
	final ValueField[] actualFields;
	final ValueField[] expectedFields;
	final ByteDataField eventsField;
	final ByteDataField expectedEventsField;
	private final JLabel[] headings;

	private CommEventLogResult result;

	public GetCommEventLogPanel(MainController app, ExecutionContext context,
			MessagePanel pane, InlineEditor editor, boolean tester,
			boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.app = app;
		this.context = context;
		this.pane = pane;
		this.tester = tester;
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
		slaveIdField.addChangeListener(events::notifyListeners);

		headings = ReadExceptionStatusPanel.addHeadings(panel, tester);
		String[] names = { "Status", "Event Count", "Message Count" };
		actualFields = new ValueField[names.length];
		expectedFields = new ValueField[tester ? names.length : 0];
		for (int i = 0; i < names.length; ++i) {
			actualFields[i] = new ValueField(pane, names[i]);
			actualFields[i].setUnitSystem(ValueType.uint16);
			actualFields[i].setEditable(false);
			actualFields[i].setToolTip(names[i] + " received in response");
			actualFields[i].setMinimumWidth(8);
			if (tester) {
				expectedFields[i] = new ValueField(pane, names[i]);
				expectedFields[i].setUnitSystem(ValueType.uint16);
				expectedFields[i].setToolTip(names[i]
						+ " expected in response (empty for any)");
				expectedFields[i].setMinimumWidth(8);
				expectedFields[i].bind(editor, names[i]);
				expectedFields[i].addChangeListener(e -> {
					updateComparison();
					events.notifyListeners(e);
				});
			}
			ReadExceptionStatusPanel.addRow(panel, actualFields[i].getLabel(),
					tester ? expectedFields[i].getComponent() : null,
					actualFields[i].getComponent());
		}

		expectedEventsField = new ByteDataField("Expected Events", 0, editable,
				true, true, pane, 4);
		eventsField = new ByteDataField(tester ? "Actual Events" : "Events", 0,
				editable, false, true, pane, 4);
		GridBagConstraints constraints = panel.nextConstraints();
		constraints.gridwidth = 3;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		if (tester) {
			panel.add(expectedEventsField, constraints);
			constraints = panel.nextConstraints();
			constraints.gridwidth = 3;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			expectedEventsField.addChangeListener(e -> {
				updateComparison();
				events.notifyListeners(e);
			});
		}
		panel.add(eventsField, constraints);

		setCommand(null);
	}

	private void updateComparison() {
		if (!tester)
			return;
		for (int i = 0; i < actualFields.length; ++i) {
			boolean differs = active && result != null && !expectedFields[i]
					.getUnit().isSameUnit(actualFields[i].getUnit());
			actualFields[i].setBackground2(differs ? SwingHelper.errorBackground
					: SwingHelper.inactiveBackground);
		}
		// Expected events beyond those received must be "*".
		Reading[] expected = expectedEventsField.getData();
		Reading[] actual = eventsField.getData();
		boolean match = true;
		for (int i = 0; i < expected.length; ++i)
			if (i < actual.length ? !expected[i].isSameUnit(actual[i])
					: expected[i].isValid())
				match = false;
		eventsField.setCompareData(result == null || !active || match ? null
				: expected);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "12 Get Comm Event Log";
	}

	@Override
	public String getKey() {
		return "cmd_12";
	}

	@Override
	public String getDisplayName() {
		return "12 Get Comm Event Log";
	}

	@Override
	public Action getAction() {
		return app.getAction("command_define");
	}

	@Override
	public void setEnabledState(boolean enabled, boolean expectedEnabled) {
		slaveIdField.setEnabled2(enabled);
		for (JLabel heading : headings)
			heading.setEnabled(enabled);
		for (ValueField field : actualFields)
			field.setEnabled2(enabled);
		for (ValueField field : expectedFields)
			field.setEnabled2(enabled && expectedEnabled);
		eventsField.setEnabled(enabled);
		expectedEventsField.setEnabled(enabled && expectedEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		active = enabled;
		updateComparison();
	}

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		if (!slaveIdField.isValid())
			return false;
		for (ValueField field : expectedFields)
			if (!field.isValid())
				return false;
		return !tester || expectedEventsField.checkValid();
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	private static Reading[] valuesOf(CommEventLogResult result) {
		if (result == null)
			return new Reading[] { ValueType.uint16.ANY, ValueType.uint16.ANY,
					ValueType.uint16.ANY };
		return new Reading[] { result.getStatus(), result.getEventCount(),
				result.getMsgCount() };
	}

	@Override
	public void setCommand(Command command) {
		CommEventLogCommand log = (CommEventLogCommand) command;
		slaveIdField.setValue(log == null
				? context.getSettings().getSlaveId().getValue()
				: log.getSlaveId());
		if (tester) {
			CommEventLogResult expected = log == null ? null
					: log.getExpectedResult();
			Reading[] values = valuesOf(expected);
			for (int i = 0; i < values.length; ++i)
				expectedFields[i].setUnit(values[i]);
			expectedEventsField.setData(expected == null ? new Reading[0]
					: expected.getEvents());
		}
		setResult(log == null ? null : log.getResult());
	}

	@Override
	public void setResult(Result result) {
		this.result = (CommEventLogResult) result;
		Reading[] values = valuesOf(this.result);
		for (int i = 0; i < values.length; ++i)
			actualFields[i].setUnit(values[i]);
		eventsField.setData(result == null ? new Reading[0]
				: this.result.getEvents());
		ConnectionException exception;
		if (result != null && (exception = result.getException()) != null)
			pane.showThrowable(exception);
		updateComparison();
	}

	@Override
	public void refreshReceived() {
		if (!tester)
			return;
		for (int i = 0; i < actualFields.length; ++i)
			expectedFields[i].setUnit(actualFields[i].getUnit());
		expectedEventsField.setData(eventsField.getData());
		updateComparison();
	}

	@Override
	public boolean hasChanges(Command command) {
		CommEventLogCommand log = (CommEventLogCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(log.getSlaveId()))
			changes = true;
		CommEventLogResult expected = log.getExpectedResult();
		if (tester && expected != null) {
			Reading[] values = valuesOf(expected);
			for (int i = 0; i < values.length; ++i)
				if (expectedFields[i].changeValue(values[i]))
					changes = true;
			if (expectedEventsField.hasChanged(expected.getEvents()))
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
		CommEventLogCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		if (tester)
			command = new CommEventLogCommand(name, description, slaveId,
					exception, expectedFields[0].getUnit(),
					expectedFields[1].getUnit(), expectedFields[2].getUnit(),
					expectedEventsField.getData());
		else
			command = new CommEventLogCommand(name, description, slaveId);
		command.setResult(result);
		return command;
	}
}
