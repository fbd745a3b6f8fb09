package app.modbus;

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
import app.ui.ValueField;
import uk.co.norrotec.util.ValueType;

/**
 * Editor panel of a 22 Mask Write Holding Register command: the address of
 * the register, the type and radix of the masks, and the AND and OR masks.
 * The only outcome (expected or actual) is an exception, which the page
 * holds; an actual exception is shown in the message panel.
 */
public final class MaskWriteRegisterPanel implements CustomCommandView {
	private final MainController app;
	private final ExecutionContext context;
	private final MessagePanel pane;
	private final boolean tester;
	final ChangeNotifier events;
	private final FormPanel panel;

	private final FormElement slaveIdField;
	final FormElement addressField;
	final DataTypeSelector typeField;
	final RadixUtil radixField;
	final ValueField andMaskField;
	final ValueField orMaskField;

	private ExceptionHandlers result;

	public MaskWriteRegisterPanel(MainController app, ExecutionContext context,
			MessagePanel pane, InlineEditor editor, boolean tester,
			boolean editable) {
		EdtGuard.checkEventDispatchThread();

		this.app = app;
		this.context = context;
		this.pane = pane;
		this.tester = tester;
		events = new ChangeNotifier();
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

		addressField = new IntegerField(pane, "Address", 0, 65535, 0);
		addressField.setToolTip("Address of the register");
		addressField.setMinimumWidth(8);
		addressField.setMnemonic(KeyEvent.VK_A);
		addressField.setValidator(editor);
		panel.addField(addressField);

		typeField = DataTypeSelector.create(false, false);
		panel.addField(typeField);
		radixField = new RadixUtil(true);
		panel.addField(radixField);

		andMaskField = new ValueField(pane, "AND Mask", true);
		andMaskField.setToolTip("Bits of the register that are kept");
		andMaskField.setMinimumWidth(17);
		andMaskField.setMnemonic(KeyEvent.VK_N);
		andMaskField.setValidator(editor);
		panel.addField(andMaskField);

		orMaskField = new ValueField(pane, "OR Mask", true);
		orMaskField.setToolTip("Bits set in the register where not kept");
		orMaskField.setMinimumWidth(17);
		orMaskField.setMnemonic(KeyEvent.VK_O);
		orMaskField.setValidator(editor);
		panel.addField(orMaskField);

		ChangeEventListener forward = events::notifyListeners;
		slaveIdField.addChangeListener(forward);
		addressField.addChangeListener(forward);
		andMaskField.addChangeListener(forward);
		orMaskField.addChangeListener(forward);
		ChangeEventListener format = e -> {
			showFormat();
			events.notifyListeners(e);
		};
		typeField.addChangeListener(format);
		radixField.addChangeListener(format);

		setCommand(null);
	}

	/** Show the masks in the selected type and radix. */
	private void showFormat() {
		ValueType type = (ValueType) typeField.getValue();
		int radix = (Integer) radixField.getValue();
		andMaskField.setUnitSystem(type);
		andMaskField.setDecimals(radix);
		orMaskField.setUnitSystem(type);
		orMaskField.setDecimals(radix);
	}

	@Override
	public JPanel getPanel() {
		return panel;
	}

	@Override
	public String getLabel() {
		return "22 Mask Write Holding Register";
	}

	@Override
	public String getKey() {
		return "cmd_22";
	}

	@Override
	public String getDisplayName() {
		return "22 Mask Write Register";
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
		andMaskField.setEnabled2(enabled);
		orMaskField.setEnabled2(enabled);
	}

	@Override
	public void setEnabled(boolean enabled) { /* no values compared */ }

	@Override
	public boolean isValid() {
		EdtGuard.checkEventDispatchThread();
		return slaveIdField.isValid() && addressField.isValid()
				&& typeField.isValid() && radixField.isValid()
				&& andMaskField.isValid() && orMaskField.isValid();
	}

	@Override
	public void setSlaveId(int slaveId) {
		slaveIdField.setValue(slaveId);
	}

	@Override
	public void setCommand(Command command) {
		if (command == null) {
			slaveIdField.setValue(context.getSettings().getSlaveId().getValue());
			addressField.setValue(0);
			typeField.setValue(ValueType.uint16);
			radixField.setValue(16);
			showFormat();
			andMaskField.setUnit(ValueType.uint16.fromRaw(0xffff));
			orMaskField.setUnit(ValueType.uint16.ZERO);
			setResult(null);
			return;
		}
		MaskWriteRegisterCommand mask = (MaskWriteRegisterCommand) command;
		slaveIdField.setValue(mask.getSlaveId());
		addressField.setValue(mask.getAddress());
		typeField.setValue(mask.getType());
		radixField.setValue(mask.getRadix());
		showFormat();
		andMaskField.setUnit(mask.getAndMask());
		orMaskField.setUnit(mask.getOrMask());
		setResult(mask.getResult());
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
		MaskWriteRegisterCommand mask = (MaskWriteRegisterCommand) command;
		boolean changes = false;
		if (slaveIdField.changeValue(mask.getSlaveId()))
			changes = true;
		if (addressField.changeValue(mask.getAddress()))
			changes = true;
		if (typeField.changeValue(mask.getType()))
			changes = true;
		if (radixField.changeValue(mask.getRadix()))
			changes = true;
		if (andMaskField.changeValue(mask.getAndMask()))
			changes = true;
		if (orMaskField.changeValue(mask.getOrMask()))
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
		MaskWriteRegisterCommand command;
		int slaveId = (Integer) slaveIdField.getValue();
		int address = (Integer) addressField.getValue();
		ValueType type = (ValueType) typeField.getValue();
		int radix = (Integer) radixField.getValue();
		if (tester)
			command = new MaskWriteRegisterCommand(name, description, slaveId,
					address, type, radix, orMaskField.getUnit(),
					andMaskField.getUnit(), exception);
		else
			command = new MaskWriteRegisterCommand(name, description, slaveId,
					address, type, radix, orMaskField.getUnit(),
					andMaskField.getUnit());
		command.setResponse(result);
		return command;
	}
}
