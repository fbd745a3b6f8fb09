/*
 * Handles one XML element that describes a device's register set, building a fresh AddressMap from
 * its children. getChild returns a handler for each known child name, compared case-insensitively.
 * Register bank elements fill the matching bank of the map, and the remaining names produce
 * integer or boolean handlers tied back to this set. setValue then hands the finished map to the
 * device and fires its change notifier.
 */
package app.modbus;

import app.registers.AddressMap;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;

/**
 * Element handler that reads register definitions and settings into
 * an address map for a device.
 */

final class RegisterCommandSet extends BaseElementHandler {

    /**
     * Built empty for each instance and filled as children are parsed; the device receives it only
     * when setValue runs.
     */
    AddressMap registerBanks;
    private ModbusDevice device;

    RegisterCommandSet(final ModbusDevice deviceIn) {
        super();
        registerBanks = new AddressMap();
        device = deviceIn;
    }

    @Override
    public ElementHandler getChild(final String name) {
        if (name.equalsIgnoreCase("holding_register"))
            return new RegisterFieldFactory(this,
                                            registerBanks.getHoldingRegisters());
        if (name.equalsIgnoreCase("input_register"))
            return new RegisterFieldFactory(this,
                                            registerBanks.getInputRegisters());
        if (name.equalsIgnoreCase("coil"))
            return new RegisterFieldFactory(this,
                                            registerBanks.getCoils());
        if (name.equalsIgnoreCase("discrete_input"))
            return new RegisterFieldFactory(this,
                                            registerBanks.getDiscreteInputs());
        // Values from -1 up to Integer.MAX_VALUE are accepted for this element and for diagnostic.
        if (name.equalsIgnoreCase("exception_status"))
            return new RangedIntHandler(-1, Integer.MAX_VALUE,
                                        new ExceptionStatusHandler(this));
        if (name.equalsIgnoreCase("diagnostic"))
            return new RangedIntHandler(-1, Integer.MAX_VALUE,
                                        new ClearCounterHandler(this));
        if (name.equalsIgnoreCase("byte_swap"))
            return new BooleanHandler(new ByteSwapHandler(this));
        if (name.equalsIgnoreCase("bit_reverse"))
            return new BooleanHandler(new TesterModeHandler(this));

        // Any other child name returns null.
        return null;
    }

    @Override
    public void setValue(final String value) {
        device.registerBanks = registerBanks;
        device.changeNotifier.fireStateChanged(this, false);
    }

}
