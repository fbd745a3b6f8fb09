package app.registers;

/**
 * Slave side: answers the requests of a remote master from a register map.
 * The response tasks ({@link CoilReadResponder}, {@link ReadInputRegistersTask},
 * {@link ReadCoilsRequest}, {@link WriteBytesRequest}, ...) build a response
 * and hand it back through {@link #sendResponseBytes} or {@link #sendException}.
 */
final class ModbusSlaveHandler
  {
    /** The values served */
    final RegisterMap registers ;
    /** The unit number shown in the trace */
    final int slaveId ;
    /** True if byte counts above 255 may be sent (as 0) */
    final boolean extendedResponses ;
    /** The maximum PDU size in bytes */
    final int maxPduSize ;
    /** True if the Modbus count limits apply */
    final boolean countLimited ;


    ModbusSlaveHandler (
        RegisterMap registers, int slaveId, boolean extendedResponses,
        int maxPduSize, boolean countLimited)
      {
        this.registers = registers ;
        this.slaveId = slaveId ;
        this.extendedResponses = extendedResponses ;
        this.maxPduSize = maxPduSize ;
        this.countLimited = countLimited ;
      }


    /**
     * Finish a transaction with an exception response.
     */
    final void sendException (Transaction transaction,
        ConnectionException exception)
      {
        transaction.failWith (exception) ;
      }


    /**
     * Finish a transaction with a normal response.
     *
     * @param data The response data (after the function code)
     * @param trace The trace entries for the values sent, or null
     */
    final void sendResponseBytes (Transaction transaction, byte[] data,
        TraceBuffer trace)
      {
        transaction.completeWithData (data, trace) ;
      }


    /**
     * Copy a bit stream (least significant bit first), leaving out its
     * first bits.
     *
     * @param dst Receives the bits, from its first bit on
     * @param src The bits
     * @param bits The number of bits of src to leave out
     */
    static void shiftBitsRight (byte[] dst, byte[] src, int bits)
      {
        int skip = bits >> 3 ;
        int shift = bits & 7 ;
        for (int i = 0 ; i < dst.length ; i++)
          {
            int lo = (i + skip < src.length) ? src[i + skip] & 0xff : 0 ;
            int hi = (i + skip + 1 < src.length) ? src[i + skip + 1] & 0xff : 0 ;
            dst[i] = (byte) ((lo >>> shift) | (hi << (8 - shift))) ;
          }
      }


    /**
     * Fill a mask with 1 bits for the first bits of a bit stream (least
     * significant bit first), 0 for the rest.
     *
     * @param mask The mask
     * @param bits The number of 1 bits
     */
    static void fillMaskBits (byte[] mask, int bits)
      {
        for (int i = 0 ; i < mask.length ; i++)
          {
            int n = bits - (i << 3) ;
            mask[i] = (byte) ((n >= 8) ? 0xff : (n <= 0) ? 0 : (1 << n) - 1) ;
          }
      }

  }
