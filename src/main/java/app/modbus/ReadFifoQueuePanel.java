package app.modbus;

import java.awt.event.KeyEvent;
import java.util.Arrays;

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
import app.ui.TextInputField;
import app.ui.ValueField;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 24 Read FIFO Queue command: the FIFO pointer address, the
 * type and radix of the values, the count and values received and, in tester
 * mode, those expected (values separated by spaces, "*" or an empty count
 * matching any), highlighted where they differ.
 */
public final class ReadFifoQueuePanel implements CustomCommandView {
	/** Most values a FIFO queue returns. */
	static final int MAX_VALUES = 31;

	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	final ChangeNotifier events;
	private final FormPanel panel;
	private boolean active;

	private final FormElement slaveIdField;
	final FormElement addressField;
	final DataTypeSelector typeField;
	final RadixUtil radixField;
	final ValueField countField;
	final ValueField expectedCountField;
	final TextInputField valuesField;
	final TextInputField expectedValuesField;
	private final JLabel[] headings;

	/** The values received (after the count) and expected. */
	private Reading[] values;
	private Reading[] expectedValues;
	private FifoQueueResult result;

	public ReadFifoQueuePanel(MainController app, ExecutionContext context,
			MessagePanel pane, InlineEditor editor, boolean tester,
			boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.app = app;
		this.context = context;
		this.pane = pane;
		this.tester = tester;
		events = new ChangeNotifier();
		active = true;
		values = new Reading[0];
		expectedValues = new Reading[0];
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

		addressField = new IntegerField(pane, "Address", 0, 65535, 0);
		addressField.setToolTip("Address of the FIFO pointer register");
		addressField.setMinimumWidth(8);
		addressField.setMnemonic(KeyEvent.VK_A);
		addressField.setValidator(editor);
		panel.addField(addressField);

		typeField = DataTypeSelector.create(false, true);
		panel.addField(typeField);
		radixField = new RadixUtil(true);
		panel.addField(radixField);

		headings = ReadExceptionStatusPanel.addHeadings(panel, tester);

		countField = new ValueField(pane, "Count");
		countField.setEditable(false);
		countField.setToolTip("Number of values in the queue received");
		countField.setMinimumWidth(8);
		valuesField = new TextInputField(pane, "Values");
		valuesField.setEditable(false);
		valuesField.setToolTip("Values received");
		valuesField.setMinimumWidth(24);
		if (tester) {
			expectedCountField = new ValueField(pane, "Count");
			expectedCountField.setToolTip("Number of values expected (empty for any)");
			expectedCountField.setMinimumWidth(8);
			expectedCountField.bind(editor, "Count");
			expectedCountField.addChangeListener(e -> {
				updateComparison();
				events.notifyListeners(e);
			});
			expectedValuesField = new TextInputField(pane, "Values");
			expectedValuesField.setToolTip(
					"Values expected, separated by spaces; * for any");
			expectedValuesField.setMinimumWidth(24);
			expectedValuesField.setFormatter(this::filterValues);
			expectedValuesField.bind(editor, "Values");
			expectedValuesField.addChangeListener(e -> {
				try {
					expectedValues = parseValues(
							(String) expectedValuesField.getValue(), getType(),
							getRadix());
				} catch (ValueException ex) {
					// the text was checked by filterValues
				}
				updateComparison();
				events.notifyListeners(e);
			});
		} else {
			expectedCountField = null;
			expectedValuesField = null;
		}
		ReadExceptionStatusPanel.addRow(panel, countField.getLabel(),
				tester ? expectedCountField.getComponent() : null,
				countField.getComponent());
		ReadExceptionStatusPanel.addRow(panel, valuesField.getLabel(),
				tester ? expectedValuesField.getComponent() : null,
				valuesField.getComponent());

		slaveIdField.addChangeListener(events::notifyListeners);
		addressField.addChangeListener(events::notifyListeners);
		ChangeEventListener format = e -> {
			showFormat();
			events.notifyListeners(e);
		};
		typeField.addChangeListener(format);
		radixField.addChangeListener(format);

		setCommand(null);
	}

	private ValueType getType() {
		return (ValueType) typeField.getValue();
	}

	private int getRadix() {
		return (Integer) radixField.getValue();
	}

	/**
	 * Format a list of values.
	 * 
	 * @return the values separated by spaces, "*" for any.
	 */
	static String formatValues(Reading[] values, int radix) {
		StringBuilder text = new StringBuilder();
		for (Reading value : values) {
			if (text.length() > 0)
				text.append(' ');
			text.append(value.isValid() ? value.format(radix) : "*");
		}
		return text.toString();
	}

	/**
	 * Parse a list of values separated by spaces, "*" for any.
	 * 
	 * @throws ValueException
	 *             if a value is invalid.
	 */
	static Reading[] parseValues(String text, ValueType type, int radix)
			throws ValueException {
		String[] items = text.trim().split("\\s+");
		Reading[] values = new Reading[items[0].equals("") ? 0 : items.length];
		for (int i = 0; i < values.length; ++i)
			values[i] = items[i].equals("*") ? type.ANY : type.parse(items[i],
					radix);
		return values;
	}

	/** Check and reformat the expected values typed. */
	private String filterValues(String text, boolean complete) {
		if (complete) {
			pane.flush();
			return text;
		}
		try {
			Reading[] list = parseValues(text, getType(), getRadix());
			if (list.length > MAX_VALUES)
				throw new ValueException("At most " + MAX_VALUES
						+ " values are read");
			pane.flush();
			return formatValues(list, getRadix());
		} catch (ValueException ex) {
			pane.showError("Values: " + ex.getMessage());
			return null;
		}
	}

	/** Show the values in the selected type and radix. */
	private void showFormat() {
		ValueType type = getType();
		int radix = getRadix();
		countField.setUnitSystem(type);
		countField.setDecimals(radix);
		values = convert(values, type);
		valuesField.setValue(formatValues(values, radix));
		if (tester) {
			expectedCountField.setUnitSystem(type);
			expectedCountField.setDecimals(radix);
			expectedValues = convert(expectedValues, type);
			expectedValuesField.setValue(formatValues(expectedValues, radix));
		}
		updateComparison();
	}

	private static Reading[] convert(Reading[] values, ValueType type) {
		Reading[] converted = new Reading[values.length];
		for (int i = 0; i < values.length; ++i) {
			try {
				converted[i] = type.convert(values[i]);
			} catch (ValueException ex) {
				converted[i] = type.ANY;
			}
		}
		return converted;
	}

	private void updateComparison() {
		if (!tester)
			return;
		boolean compare = active && result != null;
		boolean differs = compare && !expectedCountField.getUnit()
				.isSameUnit(countField.getUnit());
		countField.setBackground2(differs ? SwingHelper.errorBackground
				: SwingHelper.inactiveBackground);
		differs = false;
		for (int i = 0; i < expectedValues.length; ++i)
			if (i < values.length ? !expectedValues[i].isSameUnit(values[i])
					: expectedValues[i].isValid())
				differs = true;
		valuesField.setBackground2(compare && differs
				? SwingHelper.errorBackground : SwingHelper.inactiveBackground);
	}

	/** The count and the values, as a FifoQueueResult holds them. */
	private static Reading[] joinRegisters(Reading count, Reading[] values) {
		Reading[] registers = new Reading[values.length + 1];
		registers[0] = count;
		System.arraycopy(values, 0, registers, 1, values.length);
		return registers;
	}

	/** The registers of a result, the count first: one "any" if none. */
	private Reading[] registersOf(FifoQueueResult registers) {
		return registers == null ? getType().createArray(1)
				: registers.copyRegisters();
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "24 Read FIFO Queue";
	}

	@Override
	public String getKey() {
		return "cmd_24";
	}

	@Override
	public String getDisplayName() {
		return "24 Read FIFO Queue";
	}

	@Override
	public Action getAction() {
		return app.getAction("command_define");
	}

	@Override
	public void setEnabledState(boolean enabled, boolean expectedEnabled) {
		slaveIdField.setEnabled2(enabled);
		addressField.setEnabled2(enabled);
		typeField.setEnabled2(enabled);
		radixField.setEnabled2(enabled);
		countField.setEnabled2(enabled);
		valuesField.setEnabled2(enabled);
		for (JLabel heading : headings)
			heading.setEnabled(enabled);
		if (tester) {
			expectedCountField.setEnabled2(enabled && expectedEnabled);
			expectedValuesField.setEnabled2(enabled && expectedEnabled);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		active = enabled;
		updateComparison();
	}

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		return slaveIdField.isValid() && addressField.isValid()
				&& typeField.isValid() && radixField.isValid()
				&& (!tester || expectedCountField.isValid()
						&& expectedValuesField.isValid());
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public void setCommand(Command command) {
		ReadFifoQueueCommand fifo = (ReadFifoQueueCommand) command;
		slaveIdField.setValue(fifo == null
				? context.getSettings().getSlaveId().getValue()
				: fifo.getSlaveId());
		addressField.setValue(fifo == null ? 0 : fifo.getAddress());
		typeField.setValue(fifo == null ? ValueType.uint16 : fifo.getType());
		radixField.setValue(fifo == null ? 10 : fifo.getRadix());
		if (tester) {
			Reading[] list = registersOf(fifo == null ? null
					: fifo.getExpectedResult());
			expectedCountField.setUnit(list[0]);
			expectedValues = Arrays.copyOfRange(list, 1, list.length);
		}
		setResult(fifo == null ? null : fifo.getResult());
	}

	@Override
	public void setResult(Result result) {
		this.result = (FifoQueueResult) result;
		Reading[] list = registersOf(this.result);
		countField.setUnit(list[0]);
		values = Arrays.copyOfRange(list, 1, list.length);
		showFormat();
		ConnectionException exception;
		if (result != null && (exception = result.getException()) != null)
			pane.showThrowable(exception);
	}

	@Override
	public void refreshReceived() {
		if (!tester)
			return;
		expectedCountField.setUnit(countField.getUnit());
		expectedValues = values.clone();
		showFormat();
	}

	@Override
	public boolean hasChanges(Command command) {
		ReadFifoQueueCommand fifo = (ReadFifoQueueCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(fifo.getSlaveId()))
			changes = true;
		if (addressField.changeValue(fifo.getAddress()))
			changes = true;
		if (typeField.changeValue(fifo.getType()))
			changes = true;
		if (radixField.changeValue(fifo.getRadix()))
			changes = true;
		FifoQueueResult expected = fifo.getExpectedResult();
		if (tester && expected != null) {
			Reading[] list = expected.copyRegisters();
			if (expectedCountField.changeValue(list[0]))
				changes = true;
			if (expectedValuesField.changeValue(formatValues(Arrays
					.copyOfRange(list, 1, list.length), fifo.getRadix())))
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
		ReadFifoQueueCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		int address = (Integer) addressField.getValue();
		if (tester)
			command = new ReadFifoQueueCommand(name, description, slaveId,
					address, getType(), getRadix(), exception, joinRegisters(
							expectedCountField.getUnit(), expectedValues));
		else
			command = new ReadFifoQueueCommand(name, description, slaveId,
					address, getType(), getRadix());
		command.setResponse(result);
		return command;
	}
}
