/*
 * Completes a pending read once the register operation reports back. A failure is forwarded to the
 * owner as an exception. Otherwise it reads bytes from the owner's registers, optionally reverses
 * bits and swaps byte pairs, shifts and masks them into an outputLength buffer, and sends them
 * after a length byte.
 */
package app.registers;

import uk.co.norrotec.util.ByteUtils;

final class ActiveTransactionCompletion implements ResultHandler
  {
    private Transaction transaction ;
    private int offset ;
    private int length ;
    private AddressRange transform ;
    private int outputLength ;
    private int key ;
    private int mask ;
    private ModbusSlaveHandler owner ;

    ActiveTransactionCompletion (
        ModbusSlaveHandler owner, Transaction transaction, int offset,
        int length, AddressRange transform, int outputLength, int key,
        int mask)
      {
        this.owner = owner ;
        this.transaction = transaction ;
        this.offset = offset ;
        this.length = length ;
        this.transform = transform ;
        this.outputLength = outputLength ;
        this.key = key ;
        this.mask = mask ;
      }
    

    @Override
    public final void onResult (ConnectionException failure)
      {
        if (failure != null)
          {
            owner.sendException (transaction, failure) ;
          }
        else
          {
            try
              {
                TraceBuffer buffer = new TraceBuffer() ;
                // The same trace buffer passed to readBytes is handed to sendResponseBytes, which
                // ties this read to its response.
                byte[] bytes = owner.registers.readBytes (
                    offset, length, transform, buffer, owner.slaveId, 
                    false) ;
                // Bit reversal runs before the byte-pair swap, and both run before the shift, so
                // the shift and mask act on the adjusted bytes.
                if (owner.registers.reversesBitsOnRead())
                  ByteUtils.reverseBits (bytes) ;
                if (owner.registers.swapsBytesOnRead())
                  ByteUtils.swapBytePairs (bytes) ;
                // Both buffers are outputLength long, so andInPlace combines equal sizes.
                byte[] inWrapped = new byte[outputLength] ;
                ModbusSlaveHandler.shiftBitsRight (inWrapped, bytes, key) ;
                byte[] andMask = new byte[outputLength] ;
                ModbusSlaveHandler.fillMaskBits (andMask, mask) ;
                ByteUtils.andInPlace (inWrapped, andMask) ;
                ByteWriter writer = new ByteWriter() ;
                // Counts above 255 are written as 0; for example, 20 is written as 20 and 300 as
                // 0.
                writer.writeByte (
                    outputLength > 255 ? 0 : outputLength) ;
                writer.writeBytes (inWrapped) ;
                owner.sendResponseBytes (
                    transaction, writer.toByteArray(), buffer) ;
              }
            catch (ConnectionException f)
              {
                owner.sendException (transaction, f) ;
              }
          }
      }

  }
