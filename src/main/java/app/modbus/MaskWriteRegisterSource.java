package app.modbus;

import app.registers.BigValueFlags;
import app.registers.RegisterMap;

/**
 * A RegisterMap derived class that provides the fields used in a
 * masked register write command.
 */

final class MaskWriteRegisterSource extends RegisterMap {
    /**
     * Every address reports the same type size, sign and radix, all taken from the owning command.
     */
    private MaskWriteRegisterCommand owner;

    MaskWriteRegisterSource(MaskWriteRegisterCommand prop,
                            BigValueFlags vf) {
        super(vf, null);
        owner = prop;
    }

    @Override
    public int getTypeSize(int addr) {
        return owner.type.getSize();
    }

    @Override
    public boolean isTypeSigned(int addr) {
        return owner.type.isSigned();
    }

    @Override
    public int getRadix(int addr) {
        return owner.radix;
    }
}
