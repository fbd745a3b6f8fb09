package app.modbus;

import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/**
 * A Modbus 3 Read Holding Registers command.
 */
public final class ReadHoldingRegistersCommand extends ReadRegistersCommand {
    ReadHoldingRegistersCommand (String name, String description,
				 int slaveId, int address, int count,
				 ValueType type, int radix, Pattern[] data,
				 ConnectionException exception) {
	super (name, description, slaveId, address, count, type, radix, data,
	       exception);
    }

    ReadHoldingRegistersCommand (String name, String description,
				 int slaveId, int address, int count,
				 ValueType type, int radix) {
	super (name, description, slaveId, address, count, type, radix);
    }

    @Override
    public final String getTitle () { return "3 Read Holding Registers"; }

    @Override
    public final String getKey () { return "cmd_3"; }

    @Override
    final void read (ModbusRequestSender sender, int address, int count)
	  throws ConnectionException, InterruptedException {
	sender.readHoldingRegisters (address, count);
    }
}
