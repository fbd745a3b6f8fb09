package app.modbus;

import java.awt.GridBagConstraints;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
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
import app.ui.NumericField;
import app.ui.SwingHelper;
import app.ui.ValueField;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 7 Read Exception Status command: the radix in which the
 * status is shown, the status received and, in tester mode, the status
 * expected (a pattern), highlighted where they differ.
 */
public final class ReadExceptionStatusPanel implements CustomCommandView {
	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	final ChangeNotifier events;
	private final FormPanel panel;
	private boolean active;

	private final FormElement slaveIdField;
	final RadixUtil radixField;
	final ValueField statusField;
	final NumericField expectedStatusField;
	private final JLabel[] headings;

	private ExceptionStatusResult result;

	public ReadExceptionStatusPanel(MainController app,
			ExecutionContext context, MessagePanel pane, InlineEditor editor,
			boolean tester, boolean editable) {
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

		radixField = new RadixUtil(true);
		panel.addField(radixField);

		statusField = new ValueField(pane, "Status");
		statusField.setUnitSystem(ValueType.uint16);
		statusField.setEditable(false);
		statusField.setToolTip("Status received in response");
		statusField.setMinimumWidth(17);

		if (tester) {
			expectedStatusField = new NumericField(pane, null, true);
			expectedStatusField.setValueType(ValueType.uint16);
			expectedStatusField.setToolTip("Status expected in response");
			expectedStatusField.setMinimumWidth(17);
			expectedStatusField.bind(editor, "Status");
			expectedStatusField.addChangeListener(events::notifyListeners);
		} else {
			expectedStatusField = null;
		}
		headings = addHeadings(panel, tester);
		addRow(panel, statusField.getLabel(), expectedStatusField == null ? null
				: expectedStatusField.getComponent(), statusField.getComponent());

		slaveIdField.addChangeListener(events::notifyListeners);
		radixField.addChangeListener(e -> {
			showRadix();
			events.notifyListeners(e);
		});

		setCommand(null);
	}

	/**
	 * Add the headings of the expected and actual columns, in tester mode.
	 * 
	 * @return the headings, none if not in tester mode.
	 */
	static JLabel[] addHeadings(FormPanel panel, boolean tester) {
		if (!tester)
			return new JLabel[0];
		JLabel[] headings = { new JLabel("Expected Result"),
				new JLabel("Actual Result") };
		addRow(panel, null, headings[0], headings[1]);
		return headings;
	}

	/**
	 * Add a row of a label, an expected value (tester mode only, else null)
	 * and the actual value.
	 */
	static void addRow(FormPanel panel, JComponent label, JComponent expected,
			JComponent actual) {
		GridBagConstraints constraints = panel.nextConstraints();
		if (label != null)
			panel.add(label, constraints);
		constraints.gridx = 1;
		if (expected != null) {
			panel.add(expected, constraints);
			constraints.gridx = 2;
		}
		panel.add(actual, constraints);
	}

	private void showRadix() {
		int radix = (Integer) radixField.getValue();
		statusField.setDecimals(radix);
		if (tester)
			expectedStatusField.setRadix(radix);
	}

	private void updateComparison() {
		if (!tester)
			return;
		boolean differs = active && result != null
				&& !expectedStatusField.getValue3().matches(statusField.getUnit());
		statusField.setBackground2(differs ? SwingHelper.errorBackground
				: SwingHelper.inactiveBackground);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "7 Read Exception Status";
	}

	@Override
	public String getKey() {
		return "cmd_7";
	}

	@Override
	public String getDisplayName() {
		return "7 Read Exception Status";
	}

	@Override
	public Action getAction() {
		return app.getAction("command_define");
	}

	@Override
	public void setEnabledState(boolean enabled, boolean expectedEnabled) {
		slaveIdField.setEnabled2(enabled);
		radixField.setEnabled2(enabled);
		statusField.setEnabled2(enabled);
		for (JLabel heading : headings)
			heading.setEnabled(enabled);
		if (tester)
			expectedStatusField.setEnabled2(enabled && expectedEnabled);
	}

	@Override
	public void setEnabled(boolean enabled) {
		active = enabled;
		updateComparison();
	}

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		return slaveIdField.isValid() && radixField.isValid()
				&& (!tester || expectedStatusField.isValid());
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public void setCommand(Command command) {
		ReadExceptionStatusCommand status = (ReadExceptionStatusCommand) command;
		slaveIdField.setValue(status == null
				? context.getSettings().getSlaveId().getValue()
				: status.getSlaveId());
		radixField.setValue(status == null ? 10 : status.getFunction());
		showRadix();
		if (tester)
			expectedStatusField.setValue(status == null
					|| status.getInitialResult() == null ? ValueType.uint16.any
					: status.getInitialResult().getStatusValues());
		setResult(status == null ? null : status.getResult());
	}

	@Override
	public void setResult(Result result) {
		this.result = (ExceptionStatusResult) result;
		if (result == null) {
			statusField.setUnit(ValueType.uint16.ANY);
		} else {
			statusField.setUnit(this.result.getRegisterValues());
			ConnectionException exception = result.getException();
			if (exception != null)
				pane.showThrowable(exception);
		}
		updateComparison();
	}

	@Override
	public void refreshReceived() {
		if (!tester)
			return;
		expectedStatusField.setValue(new Pattern(statusField.getUnit()));
		updateComparison();
	}

	@Override
	public boolean hasChanges(Command command) {
		ReadExceptionStatusCommand status = (ReadExceptionStatusCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(status.getSlaveId()))
			changes = true;
		if (radixField.changeValue(status.getFunction()))
			changes = true;
		if (tester && status.getInitialResult() != null
				&& expectedStatusField.accepts(status.getInitialResult()
						.getStatusValues()))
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
		ReadExceptionStatusCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		int radix = (Integer) radixField.getValue();
		if (tester)
			command = new ReadExceptionStatusCommand(name, description,
					slaveId, radix, exception, expectedStatusField.getValue3());
		else
			command = new ReadExceptionStatusCommand(name, description,
					slaveId, radix);
		command.setResult(result);
		return command;
	}
}
