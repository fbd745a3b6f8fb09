/*
 * Completes a request by replying with two values. A failure is forwarded to the owner as an
 * exception. Otherwise firstValue and then secondValue are written with writeShort and sent as the
 * response body, with no trace buffer.
 */
package app.registers;

final class ReadRegistersRequest implements ResultHandler
  {
    private Transaction transaction ;
    private int firstValue ;
    private int secondValue ;
    private ModbusSlaveHandler owner ;

    ReadRegistersRequest (
        ModbusSlaveHandler owner, Transaction transaction, 
        int firstValue, int secondValue)
      {
        this.owner = owner ;
        this.transaction = transaction ;
        this.firstValue = firstValue ;
        this.secondValue = secondValue ;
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
            // The order is fixed: firstValue always comes before secondValue.
            writer.writeShort (firstValue) ;
            writer.writeShort (secondValue) ;
            owner.sendResponseBytes (
                transaction, writer.toByteArray(), null) ;
          }
      }

  }
