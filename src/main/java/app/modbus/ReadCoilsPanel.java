package app.modbus;

import app.registers.ConnectionException;
import app.registers.Triplet;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import uk.co.norrotec.util.Reading;

/**
 * The view of a 1 Read Coils command: slave, address and count, and a table
 * of the coils read (beside the expected ones in tester mode).
 */
public final class ReadCoilsPanel extends ReadBitsPanel {
	public ReadCoilsPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			boolean editable) {
		super(actions, context, messages, inlineEditor, tester,
			"1 Read Coils", "cmd_1", "coil", "Coils");
	}

	@Override
	final Triplet range(Command command) {
		ReadCoilsCommand readCoils = (ReadCoilsCommand) command;
		return new Triplet(readCoils.getSlaveId(), readCoils.getAddress(), readCoils.getCount());
	}

	@Override
	final Reading[] values(Result result) {
		return ((CommandResponse) result).getValuesCopy();
	}

	@Override
	final Command newCommand(String name, String description, int slaveId,
			int address, int count, ConnectionException exception, Result result) {
		ReadCoilsCommand command;
		if (this.tester)
			command = new ReadCoilsCommand(name, description, slaveId, address, count,
				exception, this.model.getExpectedValues());
		else
			command = new ReadCoilsCommand(name, description, slaveId, address, count);
		command.setResult((CommandResponse) result);
		return command;
	}
}
