package app.modbus;

import app.registers.ConnectionException;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import uk.co.norrotec.util.ValueType;

/**
 * The view of a 4 Read Input Registers command: slave, address, count,
 * type and radix, and a table of the values read (beside the expected ones
 * in tester mode).
 */
public final class ReadInputRegistersPanel extends ReadRegistersPanel {
	public ReadInputRegistersPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			boolean editable) {
		super(actions, context, messages, inlineEditor, tester,
			"4 Read Input Registers", "cmd_4", "Address of first input register");
	}

	@Override
	final ReadRegistersCommand newCommand(String name, String description, int slaveId,
			int address, int count, ValueType type, int radix, ConnectionException exception) {
		if (this.tester)
			return new ReadInputRegistersCommand(name, description, slaveId, address, count,
				type, radix, this.model.getExpected(), exception);
		return new ReadInputRegistersCommand(name, description, slaveId, address, count,
			type, radix);
	}
}
