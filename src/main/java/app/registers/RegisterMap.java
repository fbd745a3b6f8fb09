package app.registers;

import uk.co.norrotec.util.ByteUtils;

/**
 * The data model behind Modbus requests: the values at the addresses of the
 * four address ranges, and the encoding of those values in message data.
 *
 * <p>A subclass supplies the values through the per-address methods
 * ({@link #getTypeSize}, {@link #getLongValue}, ...). A value at an address
 * of a register range takes {@link BigValueFlags#registerCount} register
 * addresses and max(size, 2) message bytes, big-endian, with the word order
 * of {@link BigValueFlags#isSingle} as in {@link RegisterTransfer}. Coils and
 * discrete inputs are packed least significant bit first; a coil value is one
 * bit or, if its range has a multiplier of 8 or more, a group of bytes.
 */
public abstract class RegisterMap {

    /** Rules for multi-register values */
    private BigValueFlags flags;
    /** The address ranges, or null until one is needed */
    private AddressMap addressMap;

    /**
     * Constructor
     * 
     * @param flags the rules for multi-register values
     * @param addressMap the address ranges, or null for the default ranges
     */
    public RegisterMap(BigValueFlags flags, AddressMap addressMap) {
        this.flags = flags;
        this.addressMap = addressMap;
    }

    /**
     * Constructor for a map with the default address ranges.
     * 
     * @param flags the rules for multi-register values
     */
    public RegisterMap(BigValueFlags flags) {
        this(flags, null);
    }

    /**
     * @return the address ranges of this map
     */
    public final AddressMap getAddressMap() {
        return createAddressMap();
    }

    /**
     * Creates the default address ranges if this map has none.
     * 
     * @return the address ranges of this map
     */
    protected final AddressMap createAddressMap() {
        if (addressMap == null) {
            addressMap = new AddressMap();
        }
        return addressMap;
    }

    /**
     * Sets the rules for multi-register values.
     * 
     * @param flags the new rules
     */
    public void loadState(BigValueFlags flags) {
        this.flags = flags;
    }

    //----- Per-address values, supplied by subclasses -----

    /** @return the size in bytes of the value at an address (0 for one bit) */
    public abstract int getTypeSize(int address) throws ConnectionException;

    /** @return true if the value at an address is signed */
    public abstract boolean isTypeSigned(int address) throws ConnectionException;

    /** @return true if the value at an address is a float or double */
    public boolean isTypeFloat(int address) throws ConnectionException {
        return false;
    }

    /** @return the radix in which the value at an address is shown */
    public abstract int getRadix(int address) throws ConnectionException;

    /** @return the integer value at an address */
    public long getLongValue(int address) throws ConnectionException {
        throw new ConnectionException(2, null, "No register at address " + address);
    }

    /** @return the float value at an address */
    public double getDoubleValue(int address) throws ConnectionException {
        return getLongValue(address);
    }

    /** Sets the integer value at an address. */
    public void setLongValue(int address, long value) throws ConnectionException {
        throw new ConnectionException(2, null, "No register at address " + address);
    }

    /** Sets the float value at an address. */
    public void setDoubleValue(int address, double value) throws ConnectionException {
        setLongValue(address, (long) value);
    }

    //----- Bit and byte order options; none is set by default -----

    /** @return true if coil bytes are bit-reversed in a write request */
    public boolean isReverseBits() {
        return false;
    }

    /** @return true if coil bytes are swapped in pairs in a write request */
    public boolean isSwapBytes() {
        return false;
    }

    /** @return true if coil bytes are bit-reversed in a read response */
    public boolean reverseBitsForSwapBytes() {
        return false;
    }

    /** @return true if coil bytes are swapped in pairs in a read response */
    public boolean swapPairsForSwapBytes() {
        return false;
    }

    /** @return true if discrete input bytes are bit-reversed in a read response */
    public boolean reverseBitsForSwapWords() {
        return false;
    }

    /** @return true if discrete input bytes are swapped in pairs in a read response */
    public boolean swapPairsForSwapWords() {
        return false;
    }

    /** @return true if bit bytes are bit-reversed in a response (slave side) */
    public boolean reversesBitsOnRead() {
        return false;
    }

    /** @return true if bit bytes are bit-reversed in a request (slave side) */
    public boolean reversesBitsOnWrite() {
        return false;
    }

    /** @return true if bit bytes are swapped in pairs in a response (slave side) */
    public boolean swapsBytesOnRead() {
        return false;
    }

    /** @return true if bit bytes are swapped in pairs in a request (slave side) */
    public boolean swapsBytesOnWrite() {
        return false;
    }

    //----- Addresses -----

    /** @return the register address in a holding register request for an address */
    final int holdingAddress(int address) {
        return getAddressMap().getHoldingRegisters().toSlot(new IntPair(address, 0));
    }

    /** @return the register address in an input register request for an address */
    final int inputAddress(int address) {
        return getAddressMap().getInputRegisters().toSlot(new IntPair(address, 0));
    }

    /** @return the coil number in a request for an address and bit */
    final int coilIndex(IntPair address) {
        return getAddressMap().getCoils().toSlot(address);
    }

    /** @return the input number in a request for an address and bit */
    final int discreteIndex(IntPair address) {
        return getAddressMap().getDiscreteInputs().toSlot(address);
    }

    /** @return the bytes per coil value, or 0 for one bit */
    final int getCoilWidth() {
        return getAddressMap().getCoils().getMultiplier() >> 3;
    }

    /** @return the bytes per discrete input value, or 0 for one bit */
    final int getDiscreteWidth() {
        return getAddressMap().getDiscreteInputs().getMultiplier() >> 3;
    }

    /** @return the number of registers taken by the value at an address */
    final int registerCountOf(int address) throws ConnectionException {
        return flags.registerCount(getTypeSize(address));
    }

    /** @return the number of registers taken by quantity values from an address */
    final int unitCount(int address, int quantity, AddressRange range) throws ConnectionException {
        int count = 0;
        for (int i = 0; i < quantity; i++) {
            int n = registerCountOf(address);
            count += n;
            address += n;
        }
        return count;
    }

    /** @return the number of message bytes taken by quantity values from an address */
    final int byteCount(int address, int quantity, AddressRange range) throws ConnectionException {
        int width = bitWidth(range);
        if (width == 0) {
            return (quantity + 7) / 8;
        }
        if (width > 0) {
            return quantity * width;
        }
        int count = 0;
        for (int i = 0; i < quantity; i++) {
            count += Math.max(getTypeSize(address), 2);
            address += registerCountOf(address);
        }
        return count;
    }

    /** @return the coil or input width of a bit range, or -1 for a register range */
    private int bitWidth(AddressRange range) {
        AddressMap map = getAddressMap();
        if (range == map.getCoils()) {
            return getCoilWidth();
        }
        if (range == map.getDiscreteInputs()) {
            return getDiscreteWidth();
        }
        return -1;
    }

    //----- Encoding -----

    /**
     * Encodes values as message data.
     * 
     * @param address the address of the first value
     * @param quantity the number of values
     * @param range the address range of the values
     * @param trace receives one entry per value, or null
     * @param unit the unit number shown in the trace
     * @param isWrite true for write entries, false for read entries
     * @return the message data
     */
    final byte[] encode(int address, int quantity, AddressRange range, TraceBuffer trace,
                        int unit, boolean isWrite) throws ConnectionException {
        byte[] data = new byte[byteCount(address, quantity, range)];
        int width = bitWidth(range);
        int offset = 0;
        for (int i = 0; i < quantity; i++) {
            if (width >= 0) {
                long value = getLongValue(address + i);
                if (width == 0) {
                    data[i >> 3] |= (byte) ((value & 1) << (i & 7));
                } else {
                    for (int b = 0; b < width; b++) {
                        data[i * width + b] = (byte) (value >>> (b << 3));
                    }
                }
                report(trace, unit, isWrite, address + i, value, width);
                continue;
            }
            int size = getTypeSize(address);
            int nRegs = Math.max(size, 2) >> 1;
            if (isTypeFloat(address)) {
                double value = getDoubleValue(address);
                storeValue(nRegs, size == 4 ? Float.floatToIntBits((float) value) : Double.doubleToLongBits(value),
                           data, offset, unit);
                RegisterTransfer.reportDouble(trace, unit, isWrite, 0, address, value);
            } else {
                long value = getLongValue(address);
                storeValue(nRegs, value, data, offset, unit);
                report(trace, unit, isWrite, address, value, size);
            }
            offset += nRegs << 1;
            address += registerCountOf(address);
        }
        return data;
    }

    /**
     * Stores message data in the values: the inverse of {@link #encode}.
     * 
     * @param data the message data
     * @param address the address of the first value
     * @param quantity the number of values
     * @param range the address range of the values
     * @param strict true if excess data is an error
     * @param unit the unit number shown in the trace
     * @param isWrite true for write entries, false for read entries
     * @param log the trace log, or null
     */
    final void storeBytes(byte[] data, int address, int quantity, AddressRange range, boolean strict,
                          int unit, boolean isWrite, TraceLog log) throws ConnectionException {
        int length = byteCount(address, quantity, range);
        if (length > data.length) {
            ErrorCodes.throwUncheckedProtocolException("M004", "Not enough data in message: " + data.length
                + " bytes when expecting " + length);
        }
        if (strict && length < data.length) {
            ErrorCodes.throwUncheckedProtocolException("M005", "Excess data in message: " + data.length
                + " bytes when expecting " + length);
        }
        TraceBuffer trace = new TraceBuffer();
        int width = bitWidth(range);
        int offset = 0;
        for (int i = 0; i < quantity; i++) {
            if (width >= 0) {
                long value = 0;
                if (width == 0) {
                    value = (data[i >> 3] >> (i & 7)) & 1;
                } else {
                    for (int b = width - 1; b >= 0; b--) {
                        value = (value << 8) | (data[i * width + b] & 0xff);
                    }
                }
                setLongValue(address + i, value);
                report(trace, unit, isWrite, address + i, value, width);
                continue;
            }
            int size = getTypeSize(address);
            byte[] bytes = new byte[Math.max(size, 2)];
            System.arraycopy(data, offset, bytes, 0, bytes.length);
            offset += bytes.length;
            swapWords(bytes);
            if (isTypeFloat(address)) {
                double value = size == 4 ? ByteUtils.getFloat(bytes, 0) : ByteUtils.getDouble(bytes, 0);
                setDoubleValue(address, value);
                RegisterTransfer.reportDouble(trace, unit, isWrite, 0, address, value);
            } else {
                long value = 0;
                for (byte b : bytes) {
                    value = (value << 8) | (b & 0xff);
                }
                if (size < 8) {
                    int shift = 64 - (Math.max(size, 1) << 3);
                    value = isTypeSigned(address) ? (value << shift) >> shift : (value << shift) >>> shift;
                }
                setLongValue(address, value);
                report(trace, unit, isWrite, address, value, size);
            }
            address += registerCountOf(address);
        }
        if (log != null) {
            log.logTrace(trace);
        }
    }

    /**
     * Writes one value as big-endian words.
     * 
     * @param nRegs the number of words
     * @param value the value
     * @param dst the destination
     * @param offset the offset of the first byte in the destination
     * @param unit the unit number (not traced)
     */
    final void storeValue(int nRegs, long value, byte[] dst, int offset, int unit) {
        byte[] bytes = new byte[nRegs << 1];
        for (int i = bytes.length - 1; i >= 0; i--, value >>= 8) {
            bytes[i] = (byte) value;
        }
        swapWords(bytes);
        System.arraycopy(bytes, 0, dst, offset, bytes.length);
    }

    /** Puts the words of a 4 or 8 byte value in the word order of the flags. */
    private void swapWords(byte[] bytes) {
        if (bytes.length > 2 && flags.isSingle()) {
            for (int i = 0, j = bytes.length - 2; i < j; i += 2, j -= 2) {
                byte b0 = bytes[i];
                byte b1 = bytes[i + 1];
                bytes[i] = bytes[j];
                bytes[i + 1] = bytes[j + 1];
                bytes[j] = b0;
                bytes[j + 1] = b1;
            }
        }
    }

    /** Adds a trace entry for an integer value, in the radix of its address. */
    private void report(TraceBuffer trace, int unit, boolean isWrite, int address, long value, int size)
            throws ConnectionException {
        if (trace != null) {
            trace.addEntry(unit, isWrite, 0, address,
                           RegisterTransfer.formatValue(value, size, isTypeSigned(address), getRadix(address)));
        }
    }

    //----- Slave side -----

    /**
     * Encodes register values for a read response.
     * 
     * @see #encode
     */
    public final byte[] readBytes(int address, int quantity, AddressRange range, TraceBuffer trace,
                                  int unit, boolean isWrite) throws ConnectionException {
        return encode(address, quantity, range, trace, unit, isWrite);
    }

    /**
     * Encodes coil or input values for a read response.
     * 
     * @see #encode
     */
    public final byte[] readBits(int address, int quantity, AddressRange range, TraceBuffer trace,
                                 int unit, boolean isWrite) throws ConnectionException {
        return encode(address, quantity, range, trace, unit, isWrite);
    }
}
