/*
 * Builds and drives the Swing form for a Modbus function 16 write of multiple holding registers.
 * Slave ID, start address, count, data type and radix sit on one row, and a values editor shows a
 * RegisterDataModel. Listeners push field edits into that model and re-fire them on panelEvents.
 * setCommand loads a command into the fields and the model, hasChanges compares a command with the
 * form, and createCommand reads the form back into a new WriteMultipleRegistersCommand that
 * carries the last result given to setResult.
 */
package app.modbus;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.Insets;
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
import uk.co.norrotec.util.ValueType;

/**
 * <p>
 * Class to handle the display of a 16 Write Multiple Registers command.</p>
 */
public class WriteMultipleRegistersPanel implements CustomCommandView {
	/**
	 * Supplies the "command_define" action that getAction returns.
	 */
	private final MainController builder;
	private final ExecutionContext context;

	/**
	 * Event target for panel events.
	 */
	final ChangeNotifier panelEvents;

	/**
	 * Taken from isSlave; when true, createCommand puts its exception argument into the new
	 * command.
	 */
	private final boolean writable;
	/**
	 * Handed to each field and the values editor, and shows any exception from setResult.
	 */
	private final MessagePanel listener;

	private final FormPanel panel;

	/**
	 * Shared with the values editor and updated by the slave and radix listeners, so it has to
	 * agree with the fields.
	 */
	final RegisterDataModel registersModel;
	private final DataPanel valuesEditor;

	/**
	 * Package-private so ValueCountListener can read its value.
	 */
	final RadixUtil radixField;
	final FormElement addressField;
	final FormElement countField;
	final DataTypeSelector dataTypeField;
	private final FormElement slaveIdField;

	/**
	 * Last result given to setResult; it is null until then, or after a null result.
	 */
	private ExceptionHandlers current;

	/** <p>Constructor for the panel.</p>
	 *
	 * @param builder a MainController instance
	 * @param context an ExecutionContext instance
	 * @param listener a MessagePanel instance
	 * @param inlineEditor a InlineEditor instance
	 * @param isSlave a {@code boolean} flag; when set, created commands carry the given exception
	 * @param isExtended a {@code boolean} flag
	 */
	@SuppressWarnings("serial")
	public WriteMultipleRegistersPanel(MainController builder,
			ExecutionContext context,
			MessagePanel listener,
			final InlineEditor inlineEditor,
			boolean isSlave,
			boolean isExtended) {

		// Every component is created below, so construction is checked to run on the event
		// dispatch thread.
		EdtGuard.checkEventDispatchThread();

		this.builder = builder;
		this.context = context;
		this.listener = listener;
		this.writable = isSlave;
		this.panelEvents = new ChangeNotifier();
		this.current = null;
		this.panel = new FormPanel();

		this.panel.addHeadingSpanning("16 Write Multiple Holding Registers", 3);

		/*
		 * Slave ID and address.
		 */
		FormPanel row = new FormPanel();
		// The row spans two grid columns; the same constraints object is then moved to column 2
		// for the values editor.
		GridBagConstraints gbc = this.panel.nextConstraints();
		gbc.insets = new Insets(2, 0, 2, 5);
		gbc.gridwidth = 2;
		this.panel.add(row, gbc);

		// The starting slave ID comes from the shared settings and also seeds the register model
		// below.
		int slaveId = (int) context.getSettings().getSlaveId().getValue();
		this.slaveIdField = new IntegerField(listener, "Slave ID", 0, 255, slaveId);
		this.slaveIdField.setToolTip("Slave identifier");
		this.slaveIdField.setMinimumWidth(4);
		this.slaveIdField.setMnemonic(KeyEvent.VK_I);
		this.slaveIdField.setValidator(inlineEditor);
		row.addField(this.slaveIdField);

		// The address and count limits of 0 to 65535 match the 16-bit range; count starts at 1.
		this.addressField = new IntegerField(listener, "Address", 0, 65535, 0);
		this.addressField.setToolTip("Address of first register");
		this.addressField.setMinimumWidth(8);
		this.addressField.setMnemonic(KeyEvent.VK_A);
		this.addressField.setValidator(inlineEditor);
		row.addField(this.addressField);

		this.countField = new IntegerField(listener, "Count", 0, 65535, 1);
		this.countField.setToolTip("Number of values");
		this.countField.setMnemonic(KeyEvent.VK_O);
		this.countField.setMinimumWidth(8);
		this.countField.setValidator(inlineEditor);
		row.addField(this.countField);

		this.dataTypeField = DataTypeSelector.create(true, true);
		row.addField(this.dataTypeField);
		this.radixField = new RadixUtil(true);
		this.radixField.setRadix(10);
		row.addField(this.radixField);

		// The model starts from the fields' initial values: address 0, the selected type, radix 10
		// and count 1.
		this.registersModel = new RegisterDataModel(context.getValueFlagsSetting().getCurrent(),
			(int) this.addressField.getValue(),
			(ValueType) this.dataTypeField.getValue(),
			(int) this.radixField.getValue(),
			(int) this.countField.getValue(),
			false,
			isExtended,
			true);
		this.registersModel.setSlaveId(slaveId);

		this.valuesEditor =
					new DataPanel("Values", this.registersModel, listener, inlineEditor, 10, isExtended);
		this.valuesEditor.setMnemonic(KeyEvent.VK_V);

		gbc.gridx = 2;
		gbc.gridwidth = 1;
		gbc.insets = new Insets(2, 5, 2, 5);
		this.panel.add(this.valuesEditor, gbc);

		// The slave ID field and the values editor share one forwarder, while each other field
		// gets its own listener.
		PanelEventForwarder forwarder = new PanelEventForwarder(this);
		this.slaveIdField.addChangeListener(forwarder);
		this.valuesEditor.addChangeListener(forwarder);

		this.dataTypeField.addChangeListener(new DataTypeListener(this));
		this.radixField.addChangeListener(new ValueCountListener(this));
		this.addressField.addChangeListener(new AddressListener(this));
		this.countField.addChangeListener(new CountListener(this));

		// Changes to the global slave ID reach this panel's model through SlaveListener, even
		// after construction.
		context.getSettings().getSlaveId().addChangeListener(new SlaveListener(this, context));
	}

	@Override
	public final JPanel getPanel() {
		return this.panel;
	}

	@Override
	public final String getLabel() {
		return "16 Write Multiple Holding Registers";
	}

	@Override
	public final String getKey() {
		return "cmd_16";
	}

	@Override
	public final String getDisplayName() {
		return "16 Write Registers";
	}

	@Override
	public final Action getAction() {
		return this.builder.getAction("command_define");
	}

	@Override
	public final void setEnabledState(boolean enabled, boolean isConnected) {
		this.slaveIdField.setEnabled2(enabled);
		this.dataTypeField.setEnabled2(enabled);
		ValueType type = (ValueType) this.dataTypeField.getValue();
		// Float types and int1 take no radix, so the radix field is disabled and both the field
		// and the model go back to 10, even when enabled is true; switching to a float while
		// showing hex therefore returns to decimal.
		if (type.isFloat() || (type == ValueType.int1)) {
			this.radixField.setEnabled2(false);
			this.radixField.setRadix(10);
			this.registersModel.setRadix(10);
		}
		else {
			this.radixField.setEnabled2(enabled);
		}
		this.countField.setEnabled2(enabled);
		this.addressField.setEnabled2(enabled);
		this.valuesEditor.setEnabled(enabled);
	}

	@Override
	public final void setEnabled(boolean enabled) { /* Empty */ }

	@Override
	public final boolean isValid() {
		// This check runs only with assertions on; validation stops at the first invalid field,
		// and the values editor is checked last.
		assert EventQueue.isDispatchThread();

		if (! this.slaveIdField.isValid())
			return false;
		if (! this.dataTypeField.isValid())
			return false;
		if (! this.radixField.isValid())
			return false;
		if (! this.countField.isValid())
			return false;
		if (! this.addressField.isValid())
			return false;
		if (! this.valuesEditor.isDataValid())
			return false;

		return true;
	}

	@Override
	public final void setSlaveId(int slaveId) {
		this.slaveIdField.setValue(slaveId);
	}

	@Override
	public final void setCommand(Command command) {
		// The reset runs on both paths, so edits left in the editor never carry over into the next
		// command.
		this.valuesEditor.reset();

		// A null command restores the defaults: slave ID from settings, address 0, count 1, int16
		// and radix 10; each value is also set on the model directly, and the model is then
		// refreshed.
		if (command == null) {
			int slaveId = (int) this.context.getSettings().getSlaveId().getValue();
			this.slaveIdField.setValue(slaveId);
			this.addressField.setValue(0);
			this.countField.setValue(1);
			this.dataTypeField.setValue(ValueType.int16);
			this.radixField.setValue(10);
			this.registersModel.setAddress(0);
			this.registersModel.setDataType((ValueType) this.dataTypeField.getValue());
			this.registersModel.setRadix((Integer) this.radixField.getValue());
			this.registersModel.setCount((Integer) this.countField.getValue());
			this.registersModel.refresh();
			return;
		}

		// Any other command must be a WriteMultipleRegistersCommand or the cast throws; count
		// comes from the values length, so 4 values give a count of 4.
		WriteMultipleRegistersCommand writeMultipleRegistersCommand =
										(WriteMultipleRegistersCommand) command;
		this.slaveIdField.setValue(writeMultipleRegistersCommand.getSlaveId());
		this.addressField.setValue(writeMultipleRegistersCommand.getAddress());
		this.countField.setValue(writeMultipleRegistersCommand.getValues().length);
		this.dataTypeField.setValue(writeMultipleRegistersCommand.getDataType());
		this.radixField.setValue(writeMultipleRegistersCommand.getRadix());

		this.registersModel.setAddress(writeMultipleRegistersCommand.getAddress());
		this.registersModel.setDataType(writeMultipleRegistersCommand.getDataType());
		this.registersModel.setRadix(writeMultipleRegistersCommand.getRadix());
		// The model gets a copy of the array, so the command keeps its own.
		this.registersModel.setValues(writeMultipleRegistersCommand.getValues().clone());
	}

	@Override
	public final void setResult(Result result) {
		// The result must be an ExceptionHandlers or null; only a result that carries an exception
		// reaches the message panel.
		this.current = (ExceptionHandlers) result;

		ConnectionException exception;
		if ((result != null) && ((exception = result.getException()) != null))
			this.listener.showThrowable(exception);
	}

	@Override
	public final void refreshReceived() { /* Empty */ }

	@Override
	public final boolean hasChanges(Command command) {
		// There is no early return: every changeValue call runs even after a change has been
		// found, so all six comparisons happen.
		boolean changed = false;
		WriteMultipleRegistersCommand current = (WriteMultipleRegistersCommand) command;
		if (this.slaveIdField.changeValue(current.getSlaveId()))
			changed = true;
		if (this.addressField.changeValue(current.getAddress()))
			changed = true;
		if (this.countField.changeValue(current.getValues().length))
			changed = true;
		if (this.dataTypeField.changeValue(current.getDataType()))
			changed = true;
		if (this.radixField.changeValue(current.getRadix()))
			changed = true;
		if (this.valuesEditor.hasChanges(current.getValues()))
			changed = true;

		return changed;
	}

	@Override
	public final void addListener(ChangeEventListener listener) {
		this.panelEvents.addListener(listener);
	}

	@Override
	public final Command createCommand(String title, String description, ConnectionException exception) {
		final WriteMultipleRegistersCommand result;

		// Outside slave mode the exception argument is dropped.
		if (this.writable) {
			result = new WriteMultipleRegistersCommand(title,
					description,
					(int) this.slaveIdField.getValue(),
					(int) this.addressField.getValue(),
					(ValueType) this.dataTypeField.getValue(),
					(int) this.radixField.getValue(),
					this.registersModel.getValues(),
					exception);
		}
		else {
			result = new WriteMultipleRegistersCommand(title,
					description,
					(int) this.slaveIdField.getValue(),
					(int) this.addressField.getValue(),
					(ValueType) this.dataTypeField.getValue(),
					(int) this.radixField.getValue(),
					this.registersModel.getValues());
		}
		// The last result from setResult is attached here and may be null.
		result.setResult(this.current);

		return result;
	}
}
