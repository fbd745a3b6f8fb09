package app.modbus;

import app.registers.BigValueFlags;
import app.registers.RegisterMap;

/**
 * Register map backed by a register command.
 * 
 */
final class RegisterAdapter extends RegisterMap {

    private RegisterCommand owner;

    /**
     * Create a register map for a register command.
     * 
     * @param owner The owner.
     * @param wordOrder The flags passed to the register map.
     */
    RegisterAdapter(RegisterCommand owner, BigValueFlags wordOrder) {
        super(wordOrder, null);
        this.owner = owner;
    }

    /**
     * The index is ignored, so every position reports the command's single type.
     */
    @Override
    public int getTypeSize(int index) {
        return owner.type.getSize();
    }

    @Override
    public boolean isTypeSigned(int index) {
        return owner.type.isSigned();
    }

    @Override
    public boolean isTypeFloat(int index) {
        return owner.type.isFloat();
    }

    @Override
    public int getRadix(int offset) {
        return owner.radix;
    }

    /**
     * The value is read from the owner on every call. A change to the command's value shows up
     * without rebuilding this map.
     */
    @Override
    public long getLongValue(int index) {
        return owner.value.getLongValue();
    }

    @Override
    public double getDoubleValue(int index) {
        return owner.value.getNumericValue();
    }

}
