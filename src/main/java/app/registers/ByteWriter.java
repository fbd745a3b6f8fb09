package app.registers;

/**
 * Allows the easy writing of Modbus PDU contents.
 *
 * <p>
 * Instead of
 * <pre>
 *  byte a[];
 *  int a_ptr;
 * //...
 *  a[a_ptr++] = (byte)(value >> 8);
 *  a[a_ptr++] = (byte)(value >> 0);
 * </pre>
 *
 * You can write:
 *
 * <pre>
 *  ByteWriter w = new ByteWriter();
 * //...
 *  w.writeShort(value);
 * </pre>
 *
 * The size is not limited; the ByteWriter allocates more space as needed.
 *
 */
public final class ByteWriter {

    /**
     * Contents of a ByteWriter.
     */
    private byte[] buffer = new byte[500];

    /**
     * Current write pointer (index in the array buffer).
     */
    private int position = 0;

    /**
     * Constructor.
     */
    public ByteWriter() {}

    /**
     * Returns the content of the ByteWriter, as a byte array.
     *
     * @return a byte array with a size equal to the size of the content.
     */
    public final byte[] toByteArray() {
        byte[] b = new byte[position];
        System.arraycopy(buffer, 0, b, 0, position);
        return b;
    }

    /**
     * Writes a single byte into the buffer.
     *
     * @param b the value
     */
    public final void writeByte(int b) {
        if ((position + 1) > buffer.length) grow(1);
        buffer[position++] = (byte)b;
    }

    /**
     * Writes a 16-bit value.
     *
     * @param b the value. The most significant octet is sent first.
     */
    public final void writeShort(int b) {
        if ((position + 2) > buffer.length) grow(2);
        buffer[position++] = (byte)(b >> 8);
        buffer[position++] = (byte)b;
    }

    /**
     * Writes a sequence of bytes.
     *
     * @param array an array with the values
     * @param offset starting point in the array
     * @param length number of octets
     */
    public final void writeBytes(byte[] array, int offset, int length) {
        if ((position + length) > buffer.length) grow(length);
        System.arraycopy(array, offset, buffer, position, length);
        position += length;
    }

    /**
     * Writes a sequence of bytes.
     *
     * @param array an array with the values
     */
    public final void writeBytes(byte[] array) {
        writeBytes(array, 0, array.length);
    }

    // Allocate additional room in array
    private void grow(int len) {
        if (len < 100) len = 100;
        byte[] a = new byte[buffer.length + len];
        System.arraycopy(buffer, 0, a, 0, position);
        buffer = a;
    }

}
