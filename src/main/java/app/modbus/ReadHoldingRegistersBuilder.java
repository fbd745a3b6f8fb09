package app.modbus;

import app.xml.ValueSink;

/**
 * Parses a Read Holding Registers command (cmd_3), as written by
 * ReadHoldingRegistersCommand.writeContent.
 */
final class ReadHoldingRegistersBuilder extends ConfigStore {

    ReadHoldingRegistersBuilder(ValueSink sink, boolean withResult) {
        super(sink, withResult);
    }

    @Override
    final Command createCommand() {
        if (withResult)
            return new ReadHoldingRegistersCommand(name, description, slaveId,
                    startAddress, quantity, dataType, radix, values, exception);
        return new ReadHoldingRegistersCommand(name, description, slaveId,
                startAddress, quantity, dataType, radix);
    }
}
