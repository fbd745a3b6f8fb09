package app.modbus;

import app.registers.ConnectionException;
import app.registers.Triplet;
import app.ui.InlineEditor;
import app.ui.MessagePanel;
import uk.co.norrotec.util.Reading;

/**
 * The view of a 2 Read Discrete Inputs command: slave, address and count, and a table
 * of the inputs read (beside the expected ones in tester mode).
 */
public final class ReadDiscreteInputsPanel extends ReadBitsPanel {
	public ReadDiscreteInputsPanel(MainController actions,
			ExecutionContext context,
			MessagePanel messages,
			InlineEditor inlineEditor,
			boolean tester,
			boolean editable) {
		super(actions, context, messages, inlineEditor, tester,
			"2 Read Discrete Inputs", "cmd_2", "input", "Inputs");
	}

	@Override
	final Triplet range(Command command) {
		ReadRequest request = (ReadRequest) command;
		return new Triplet(request.getSlaveId(), request.getAddress(), request.getCount());
	}

	@Override
	final Reading[] values(Result result) {
		return ((ValuesResult) result).getValues();
	}

	@Override
	final Command newCommand(String name, String description, int slaveId,
			int address, int count, ConnectionException exception, Result result) {
		ReadRequest command;
		if (this.tester)
			command = new ReadRequest(name, description, slaveId, address, count,
				exception, this.model.getExpectedValues());
		else
			command = new ReadRequest(name, description, slaveId, address, count);
		command.setResult((ValuesResult) result);
		return command;
	}
}
