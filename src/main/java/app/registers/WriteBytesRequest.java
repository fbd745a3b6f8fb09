/*
 * Completes a write request. A failure is forwarded to the owner as an exception. Otherwise the
 * reply is value, written with writeShort, followed by the data bytes, and it is sent without a
 * trace buffer.
 */
package app.registers;

final class WriteBytesRequest implements ResultHandler
  {
    private Transaction transaction ;
    private int value ;
    private byte[] data ;
    private ModbusSlaveHandler owner ;

    WriteBytesRequest (
        ModbusSlaveHandler owner, Transaction transaction, int value,
        byte[] data)
      {
        this.owner = owner ;
        this.transaction = transaction ;
        this.value = value ;
        this.data = data ;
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
            ByteWriter writer = new ByteWriter() ;
            writer.writeShort (value) ;
            // The data bytes follow value, so the response grows with the length of data.
            writer.writeBytes (data) ;
            owner.sendResponseBytes (
                transaction, writer.toByteArray(), null) ;
          }
      }

  }
