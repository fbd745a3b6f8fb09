package app.modbus;

import app.xml.ValueSink;

/**
 * Parses a Read Input Registers command (cmd_4), as written by
 * ReadInputRegistersCommand.writeContent.
 */
final class ReadInputRegistersBuilder extends ConfigStore {

    ReadInputRegistersBuilder(ValueSink sink, boolean withResult) {
        super(sink, withResult);
    }

    @Override
    final Command createCommand() {
        if (withResult)
            return new ReadInputRegistersCommand(name, description, slaveId,
                    startAddress, quantity, dataType, radix, values, exception);
        return new ReadInputRegistersCommand(name, description, slaveId,
                startAddress, quantity, dataType, radix);
    }
}
