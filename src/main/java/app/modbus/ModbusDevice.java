package app.modbus;

import app.events.ChangeNotifier;
import app.registers.AddressMap;

/**
 * A slave device: the address ranges and settings it serves. The slave
 * configuration ({@link RegisterCommandSet}) replaces them and tells the
 * listeners.
 */

final class ModbusDevice {

    AddressMap registerBanks;
    final ChangeNotifier changeNotifier;

    ModbusDevice() {
        super();
        registerBanks = new AddressMap();
        changeNotifier = new ChangeNotifier();
    }

}
