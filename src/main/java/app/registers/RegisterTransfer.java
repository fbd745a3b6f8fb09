package app.registers;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import uk.co.norrotec.util.ByteUtils;
import uk.co.norrotec.util.Numbers;

/** Utility methods for moving data between a byte[] and a collection of Register 
 * derived classes.
 */

public class RegisterTransfer {
  
  /**
   * Supplies the register banks and the byte order; both are asked for on every transfer, not held
   * here.
   */
  final RegisterBankProvider registerBankProvider;

  public RegisterTransfer(final RegisterBankProvider registerBankProvider) {
    this.registerBankProvider = registerBankProvider;
  }
  
  /** Return the register index at the end of a transfer.
   */
  
  public final int getRegisterIndex(
      final int address,
      final int index,
      final int length) 
  throws ConnectionException
  {
    // A length of zero or less never advances the cursor, so the starting position is returned.
    final TransferCursor cursor = new TransferCursor(this, address, index);
    
    for (int i = length; i > 0; --i)
      cursor.advance ();
    
    return cursor.getPosition ();
  }
  
  
  /** Return the byte offset from the start of a message at the end of a transfer.
   */
  
  public final int getByteOffset(
      final int address,
      final int index,
      final int length) 
          throws ConnectionException
  {
    final TransferCursor cursor = new TransferCursor(this, address, index);

    for (int i = length; i > 0; --i)
      cursor.advance ();

    // packRegisters sizes its message buffer with this, so it must walk the same registers that
    // packing walks.
    return cursor.byteOffset;
  }
  
  
  /** Return the number of registers to step over until the cursor position
   * reaches the specified position.
   */

  public final int seekRegister(
      final int address,
      final int index,
      final int byteOffset) 
  throws ConnectionException
  {
    final TransferCursor cursor = 
      new TransferCursor(this, address, index);
    int count = 0;

    // Steps whole registers only; if the target falls inside a register the loop overshoots and
    // the check below throws M003.
    while (cursor.byteOffset < byteOffset) {
      cursor.advance ();
      ++count;
    }

    // With a 2-byte then a 4-byte register from byte offset 0, target 6 gives 2, but target 4 ends
    // at 6 and fails.
    if (cursor.byteOffset != byteOffset) {
      ErrorCodes.throwProtocolException("M003", "Transfer ends in middle of register " + cursor.elementIndex);
    }

    return count;
  }

  

  static void reportDouble(
      final TraceBuffer buffer,
      final int command, 
      final boolean write, 
      final int address, 
      final int index, 
      final double value) 
  {
    // A null buffer means tracing is off, so nothing is formatted.
    if (buffer == null)
      return;
    
    // %.8g keeps eight significant digits, e.g. 1.5 becomes 1.5000000.
    buffer.addEntry(command, write, address, index, String.format ("%.8g", value));
  }
  
  /** Return only the bottom bits of a Long value.
   */
  
  private static long maskToSize(final long value, final int size) {
    // Size 0 keeps a single bit; e.g. 0x1234 with size 1 gives 0x34. Any size not listed throws.
    switch (size) {
    case 0:
      return value & 0x1L;
    case 1:
      return value & 0xffL;
    case 2:
      return value & 0xffffL;
    case 4:
      return value & 0xffffffffL;
    case 8:
      return value;
    default:
      throw new IllegalStateException("Bad size: " + size);
    }
  }
  
  /** Convert a large integer to a string using the specified radix. 
   * @param value
   *          The 64 bit value to be converted.
   * @param size
   *          The length in bytes of the original data item.
   * @param signed
   *          True if the original data item was signed. This only matters for
   *          decimal conversions.
   * @param radix
   *          The radix for the conversion. Accepted values are 2, 8, 10, 16 and
   *          -1 for a UTF-8 string.
   * @return
   *          The converted value as a String.
   */
  
  static String formatValue(
      final long value,
      final int size,
      final boolean signed,
      final int radix) {

    switch (radix) {
    case 2:
      // Masking first keeps a negative value to the field width, e.g. -1 with size 1 gives eight
      // ones; 5 with size 2 is padded from 101 to 16 digits.
      String binary = Long.toBinaryString(maskToSize(value, size));
      // Pad out zeros to fill to full size of the field.
      while (binary.length() < (size << 3))
        binary = "0" + binary;
      return binary;
    case 8:
      // Octal and hex results are not padded, unlike binary.
      return Long.toOctalString(maskToSize(value, size));
    case -1:
    {
      // Bytes are laid out most significant first, so size 3 with 0x414243 gives 0x41, 0x42, 0x43;
      // bytes of the long beyond size are dropped.
      final byte[] buffer = new byte[size];
      long remainder = value;
      for (int i = buffer.length - 1; i >= 0; --i) {
        buffer[i] = (byte) remainder;
        remainder >>= 8;
      }
      try {
        return new String(buffer, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // Every Java platform must support UTF-8, so this catch cannot be reached.
        throw new AssertionError("Unreachable");
      }
    }
    case 10:
      if (signed)
        return "" + value;
      // Sizes under 8 come back non-negative from the mask, e.g. -1 with size 1 prints 255; a
      // negative 8-byte value cannot, so it moves to BigInteger and is offset by
      // UNSIGNED_LONG_RANGE.
      if (size == 8 && value < 0L) {
        /* Unsigned large value treated as signed. */
        BigInteger bigValue = BigInteger.valueOf (value);
        bigValue = bigValue.add (Numbers.UNSIGNED_LONG_RANGE);
        return bigValue.toString ();
      } else
        return "" + maskToSize(value, size);
    case 16:
      return Long.toHexString(maskToSize(value, size));
    default:
      throw new IllegalArgumentException("Invalid radix " + radix);
    }
  }
  

  private void reportLong(
      final TraceBuffer buffer,
      final int command, 
      final boolean write,
      final int address, 
      final int index,
      final long value) 
  {
    if (buffer == null)
      return;
    String valueString;
    try {
      // Formatting follows the register's size, its isValid() as the signed flag and its
      // position() as the radix, so position() must be 2, 8, 10, 16 or -1 or formatValue throws.
      final ValueSource registerBank = registerBankProvider.getRegisterBank(address);
      final Value value2 = registerBank.valueAt(index);
      valueString = formatValue(value, value2.size(), value2.isValid(),
          value2.position());
    } catch (ConnectionException e) {
      // If the bank cannot be reached, the value is still traced, as signed decimal.
      valueString = "" + value;
    }
    buffer.addEntry(command, write, address, index, valueString);
  }
  
  
  /** Read all the values of a vector, and store them in a message
   * using the current byte ordering.
   */

  final byte[] packRegisters(
      final int address,
      final int index,
      final int length,
      final TraceBuffer buffer,
      final int command, 
      final boolean isSend) 
  throws ConnectionException
  {
    // getByteOffset walks the whole transfer first, so the buffer is sized before any value is
    // read.
    final byte messageData[] = new byte [getByteOffset (address, index, length)];
    
    final TransferCursor cursor = new TransferCursor(this, address, index);

    for (int i = 0; i < length; i++) {
      final int size = cursor.getSize ();

      int idx = cursor.elementIndex;
      final ValueSource registerBank = registerBankProvider.getRegisterBank(cursor.registerAddress);
      final Value value = registerBank.valueAt(idx);
      // hasMore selects the floating-point encoding, which allows only 4 and 8 byte registers.
      if (value.hasMore ()) {
        final double datum = value.getDouble ();
        final byte messageBytes [] = new byte [size];
        switch (size) {
          case 4:
            ByteUtils.putFloat ((float) datum, messageBytes, 0);
            break;
          case 8:
            ByteUtils.putDouble (datum, messageBytes, 0);
            break;
          default:
            throw new IllegalStateException ("Bad size: " + size);
        }
        // storeBytes applies the word order; the ByteUtils call only fills a temporary array.
        storeBytes (messageBytes, messageData, cursor.byteOffset);

        reportDouble(buffer, command, isSend, address, idx, datum);
      }
      else {
        // The narrowing casts keep only the low bytes, e.g. 0x1FF in a 1-byte register is sent as
        // 0xFF.
        final long longValue = value.getLong();
        final byte messageBytes [] = new byte [size];
        assert size != 0;
        switch (size) {
        case 1:
          messageBytes [0] = (byte) longValue;
          break;
        case 2:
          ByteUtils.putShort((short) longValue, messageBytes, 0);
          break;
        case 4:
          ByteUtils.putInt((int) longValue, messageBytes, 0);
          break;
        case 8:
          ByteUtils.putLong(longValue, messageBytes, 0);
          break;
        default:
          throw new IllegalStateException ("Bad size: " + size);
        }
        storeBytes (messageBytes, messageData, cursor.byteOffset);

        reportLong(buffer, command, isSend, address, idx, longValue);
      }

      cursor.advance ();
    }
    
    return messageData;
  }

  
  /** Write all the values of a vector, using the current byte ordering
   * in the message. If strict is set, there must be no excess data in
   * the message.
   */
  
  final void unpackRegisters(
      final byte[] message, 
      final int address, 
      final int index, 
      final int length, 
      final boolean strict,
      final int command, 
      final boolean response, 
      final TraceLog traceLog)
  throws ConnectionException
  {
    
    // This pass reads no register value and only measures the transfer, so a short or oversized
    // message is rejected before anything is written.
    TransferCursor cursor = new TransferCursor(this, address, index);
    
    /* Find the end of the data covered by the affected register values.
     * This also checks that every register in the transfer exists.
     */
    
    for (int i = 0; i < length; i++) {
      // The result is unused; each register is still sized the same way as in the write pass.
      @SuppressWarnings("unused")
      final int size = cursor.getSize();
      cursor.advance();
    }
    
    if (cursor.byteOffset > message.length) {
      ErrorCodes.throwUncheckedProtocolException("M004", "Not enough data in message: " + message.length
          + " bytes when expecting " + cursor.byteOffset);
    }
    
    // Without strict, bytes past the end of the transfer are ignored.
    if (strict && cursor.byteOffset < message.length) {
      ErrorCodes.throwUncheckedProtocolException("M005", "Excess data in message: " + message.length
          + " bytes when expecting " + cursor.byteOffset);
    }
    
    /* It looks like everything is in order, so we can start to write to
     * the register contents.
     */
    final TraceBuffer buffer = new TraceBuffer();

    // A fresh cursor is needed because the first one has run to the end of the transfer.
    cursor = new TransferCursor(this, address, index);

    for (int i = 0; i < length; i++) {
      final int size = cursor.getSize();

      final int idx = cursor.elementIndex;
      final ValueSource registerBank = registerBankProvider.getRegisterBank(cursor.registerAddress);
      final Value value = registerBank.valueAt(idx);
      if (value.hasMore()) {
        final byte datum[] = extractBytes(message, cursor.byteOffset, size);
        final double doubleValue;
        switch (size) {
          case 4:
            doubleValue = ByteUtils.getFloat(datum, 0);
            break;
          case 8:
            doubleValue = ByteUtils.getDouble(datum, 0);
            break;
          default:
            throw new IllegalStateException ("Bad size: " + size);
        }
        value.putDouble(doubleValue);
        reportDouble(buffer, command, response, address, idx, doubleValue);
      }
      else {
        assert size != 0;
        final byte datum[] = extractBytes(message, cursor.byteOffset, size);
        final long longValue;
        switch (size) {
          case 1:
            // The mask zero-extends, e.g. byte 0xFF becomes 255 rather than -1.
            longValue = datum [0] & 0xff;
            break;
          case 2:
            longValue = ByteUtils.getShort(datum, 0);
            break;
          case 4:
            longValue = ByteUtils.getInt(datum, 0);
            break;
          case 8:
            longValue = ByteUtils.getLong(datum, 0);
            break;
          default:
            throw new IllegalStateException ("Bad size: " + size);
        }
        value.putLong(longValue);
        reportLong(buffer, command, response, address, idx, longValue);
      }
      cursor.advance();
    }
    
    // The trace is logged only after every register is written; an exception part way through logs
    // nothing, though earlier registers keep their new values.
    traceLog.logTrace(buffer);
  }
  
  
  /** Extract the bytes for an element of the vector from the message data.
   * This uses the appropriate byte ordering.
   */
  
  private byte[] extractBytes (final byte [] message, final int start, final int size) {
    final byte datum[] = new byte [size];
    // Sizes 1 and 2 are copied unchanged whatever the byte order; only whole 16-bit words are
    // reordered.
    switch (size) {
      case 1:
        datum [0] = message [start];
        break;
      case 2:
        datum [0] = message [start];
        datum [1] = message [start + 1];
        break;
      case 4:
        // isSingle reverses the order of 16-bit words but keeps the bytes inside each word, so A B
        // C D becomes C D A B.
        if (registerBankProvider.getByteOrder().isSingle()) {
          datum [0] = message [start + 2];
          datum [1] = message [start + 3];
          datum [2] = message [start]; 
          datum [3] = message [start + 1];
        } else {
          datum [0] = message [start];
          datum [1] = message [start + 1];
          datum [2] = message [start + 2];
          datum [3] = message [start + 3];
        }
        break;
      case 8:
        // For 8 bytes the four words are reversed, so w0 w1 w2 w3 becomes w3 w2 w1 w0.
        if (registerBankProvider.getByteOrder().isSingle ()) {
          datum [0] = message [start + 6];
          datum [1] = message [start + 7];
          datum [2] = message [start + 4]; 
          datum [3] = message [start + 5];
          datum [4] = message [start + 2];
          datum [5] = message [start + 3];
          datum [6] = message [start]; 
          datum [7] = message [start + 1];
        } else {
          datum [0] = message [start];
          datum [1] = message [start + 1];
          datum [2] = message [start + 2];
          datum [3] = message [start + 3];
          datum [4] = message [start + 4]; 
          datum [5] = message [start + 5];
          datum [6] = message [start + 6]; 
          datum [7] = message [start + 7];
        }
        break;
      default:
        throw new IllegalStateException ("Bad size: " + size);
    }
    return datum;
  }
  
  
  /** Store bytes in the message buffer. This uses the appropriate
   * byte ordering.
   * @param data
   *   Bytes value of the item.
   * @param target
   *   The message buffer where the item is to be stored.
   * @param start
   *   The position within the message buffer where the storage starts.
   */
  
  private void storeBytes (final byte[] data, final byte [] target, 
      final int start) {
    // This is the inverse of extractBytes, so packing then unpacking with the same byte order
    // gives back the same bytes.
    switch (data.length) {
      case 1:
        target [start] = data[0];
        break;
      case 2:
        target [start] = data [0];
        target [start + 1] = data [1];
        break;
      case 4:
        if (registerBankProvider.getByteOrder().isSingle()) {
          target [start + 2] = data [0]; 
          target [start + 3] = data [1];
          target [start + 0] = data [2];
          target [start + 1] = data [3];
        } else {
          target [start] = data [0];
          target [start + 1] = data [1];
          target [start + 2] = data [2]; 
          target [start + 3] = data [3];
        }
        break;
      case 8:
        if (registerBankProvider.getByteOrder().isSingle()) {
          target [start + 6] = data [0]; 
          target [start + 7] = data [1];
          target [start + 4] = data [2];
          target [start + 5] = data [3];
          target [start + 2] = data [4];
          target [start + 3] = data [5];
          target [start + 0] = data [6];
          target [start + 1] = data [7];
        } else {
          target [start + 0] = data [0];
          target [start + 1] = data [1];
          target [start + 2] = data [2];
          target [start + 3] = data [3];
          target [start + 4] = data [4];
          target [start + 5] = data [5];
          target [start + 6] = data [6]; 
          target [start + 7] = data [7];
        }
        break;
      default:
        throw new IllegalStateException ("Bad size: " + data.length);
    }
  }
  
  /** Check that all the registers in a transfer are writable. */
  
  
  final void checkWritable(
      final int address,
      final int index,
      final int length)
  throws ConnectionException {
    TransferCursor cursor = new TransferCursor(this, address, index);

    // Stops at the first register whose isExhausted() is false; a length of zero or less checks
    // nothing.
    for (int i = length; i > 0; --i) {
      final ValueSource registerBank = registerBankProvider.getRegisterBank(cursor.registerAddress);
      final Value value = registerBank.valueAt(cursor.elementIndex);
      cursor.getSize();
      if (!value.isExhausted())
        ErrorCodes.throwProtocolException("M002", "Register "
            + cursor.registerAddress + ":" + cursor.elementIndex + " is not writable");
      cursor.advance();
    }
  }
}
