package app.modbus;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ErrorCodes;
import app.registers.RegisterMap;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * A RegisterMap over an array of values of a single value type. The values
 * are assigned to addresses starting at a given base address, each address
 * being advanced by the number of registers needed for one value.
 */

public final class RawRegisterBlock
        extends RegisterMap {

    /**
     * The array of values to access.
     */
    private final Reading[] values;

    /**
     * The array of addresses corresponding to the register values.
     */
    private final int[] addresses;

    /**
     * The type of the values.
     */
    private final ValueType valueType;

    /**
     * The type of the registers.
     */
    private final int registerType;

    /**
     * Construct a RawRegisterBlock.
     *
     * @param pFlags     Used to compute the number of registers per value
     * @param pValueType The type of the values
     * @param pRegType   The type of the registers
     * @param pBaseAddr  The base address of the registers
     * @param pValues    The array of values to access
     */
    public RawRegisterBlock(BigValueFlags pFlags,
                            ValueType pValueType, int pRegType,
                            int pBaseAddr, Reading[] pValues) {
        super(pFlags);
        valueType = pValueType;
        registerType = pRegType;
        // The array is kept, not copied, so the setters below write into the caller's array and
        // changes the caller makes show through here.
        values = pValues;

        final int count;
        final int delta;
        int addr;

        count = pValues.length;
        addresses = new int[count];
        addr = pBaseAddr;
        // Every value takes the same number of registers, so addresses step evenly: with base 100
        // and a delta of 2, three values sit at 100, 102 and 104. A delta of 0 would give every
        // value the same address.
        delta = pFlags.registerCount(pValueType.getSize());
        for (int ii = 0; ii < count; ++ii) {
            addresses[ii] = addr;
            addr += delta;
        }
    }

    // ======================================================================
    // Methods implementing interface RegisterMap
    // ======================================================================

    /**
     * Get the size of an entry, as given by the value type.
     *
     * @param pIndex The index of the register to query.
     * @return The size.
     */
    @Override
    public final int getTypeSize(int pIndex) {
        // All entries share one value type, so the index is not consulted here or in the other
        // type queries.
        return (valueType.getSize());
    }

    /**
     * Check whether an entry holds a signed or unsigned value.
     *
     * @param pIndex The index of the register to query.
     * @return true The entry value is signed.
     */
    @Override
    public final boolean isTypeSigned(int pIndex) {
        return (valueType.isSigned());
    }

    /**
     * Return the entry type.
     *
     * @param pIndex The index of the register to query.
     * @return The entry type.
     */
    @Override
    public final int getRadix(int pIndex) {
        return (registerType);
    }

    /**
     * Get an array of available register addresses.
     *
     * @return The array of register addresses.
     */
    public final int[] getAddresses() {
        // The internal array is returned; changing its elements changes which addresses
        // findRegisterIndex accepts.
        return addresses;
    }

    /**
     * Get an array holding the value size for each register.
     *
     * @return The array of sizes.
     */
    public final int[] getZeroedValues() {
        final int[] result;
        final int size;

        // One entry per address, each holding the value size rather than zero.
        result = new int[addresses.length];
        size = valueType.getSize();
        for (int ii = 0; ii < result.length; ++ii) {
            result[ii] = size;
        }
        return (result);
    }

    /**
     * Find the register index for a given address.
     *
     * @param pAddress The address to look up.
     * @return The register index for the address.
     * @throws ConnectionException if not found.
     */
    private int findRegisterIndex(int pAddress)
            throws ConnectionException {
        int ii;

        // Linear search; if addresses repeat, the lowest index wins.
        for (ii = 0; ii < addresses.length; ++ii) {
            if (addresses[ii] == pAddress)
                return ii;
        }
        ErrorCodes.throwProtocolException(
            null, "No register at address " + pAddress);

        // Java needs this path to end in a return or throw; it also stops execution should the
        // helper return instead of throwing.
        throw (new AssertionError("Unreachable"));
    }

    /**
     * Check whether an entry holds a flagged value.
     *
     * @param pIndex The index of the register to query.
     * @return true The entry value is flagged.
     */
    @Override
    public final boolean isTypeFloat(int pIndex) {
        return (valueType.isFloat());
    }

    /**
     * Set the value at a given address. Values that cannot be converted
     * are ignored.
     *
     * @param pAddress The address to write.
     * @param pValue   The new value.
     * @throws ConnectionException if there is no register at the address.
     */
    @Override
    public final void setLongValue(int pAddress, long pValue)
            throws ConnectionException {
        final int index;

        index = findRegisterIndex(pAddress);
        try {
            // This unreachable throw lets the ValueException catch below stand even if nothing
            // else in the try declares it.
            if (false) {
                throw (ValueException) null;
            }
            // On a conversion failure the old value stays in place and no error reaches the
            // caller.
            values[index] = valueType.fromLong(pValue);
        } catch (ValueException ignore) {
        }
    }

    /**
     * Set the value at a given address. Values that cannot be converted
     * are ignored.
     *
     * @param pAddress The address to write.
     * @param pValue   The new value.
     * @throws ConnectionException if there is no register at the address.
     */
    @Override
    public final void setDoubleValue(int pAddress, double pValue)
            throws ConnectionException {
        final int index;

        index = findRegisterIndex(pAddress);
        try {
            // As in setLongValue, a value that cannot be converted leaves the old one in place.
            values[index] = valueType.fromDouble(pValue);
        } catch (ValueException ignore) {
        }
    }

    /**
     * Get a long value from a given address.
     *
     * @param pAddress The address to read.
     * @return The value read.
     * @throws ConnectionException if there is no register at the address.
     */
    @Override
    public final long getLongValue(int pAddress)
            throws ConnectionException {
        final int index;

        index = findRegisterIndex(pAddress);
        return (values[index].getLongValue());
    }

    /**
     * Get a double value from a given address.
     *
     * @param pAddress The address to read.
     * @return The value read.
     * @throws ConnectionException if there is no register at the address.
     */
    @Override
    public final double getDoubleValue(int pAddress)
            throws ConnectionException {
        final int index;

        index = findRegisterIndex(pAddress);
        return (values[index].getNumericValue());
    }
}
