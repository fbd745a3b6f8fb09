package app.modbus;

import app.registers.ConnectionException;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import uk.co.norrotec.util.ValueType;

/**
 * The view of a 3 Read Holding Registers command: slave, address, count,
 * type and radix, and a table of the values read (beside the expected ones
 * in tester mode).
 */
public final class ReadHoldingRegistersPanel extends ReadRegistersPanel {
	public ReadHoldingRegistersPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			boolean editable) {
		super(actions, context, messages, inlineEditor, tester,
			"3 Read Holding Registers", "cmd_3", "Address of first register");
	}

	@Override
	final ReadRegistersCommand newCommand(String name, String description, int slaveId,
			int address, int count, ValueType type, int radix, ConnectionException exception) {
		if (this.tester)
			return new ReadHoldingRegistersCommand(name, description, slaveId, address, count,
				type, radix, this.model.getExpected(), exception);
		return new ReadHoldingRegistersCommand(name, description, slaveId, address, count,
			type, radix);
	}
}
