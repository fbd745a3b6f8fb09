/*
 * Builds the response to a register read once the result callback fires. On an exception it
 * forwards that exception for the transaction. Otherwise it reads the register bytes from the
 * handler's register store and checks their size against up to three limits. It then sends the
 * bytes, prefixed with a one-byte count, together with the collected trace.
 */
package app.registers;

final class ReadInputRegistersTask implements ResultHandler {

  // Callback state
  private ModbusSlaveHandler handler;
  private Transaction        transaction;
  private int                startAddress;
  private int                address;
  private AddressRange       area;
  private int                count;

  ReadInputRegistersTask(ModbusSlaveHandler outer, Transaction transaction, int startAddress,
                         int address, AddressRange area, int count) {
    this.handler = outer;
    this.transaction = transaction;
    this.startAddress = startAddress;
    this.address = address;
    this.area = area;
    this.count = count;
  }

  @Override
  public final void onResult(ConnectionException exception) {
    // A non-null exception means the result failed, so it is forwarded and no registers are read.
    if (exception != null) {
      handler.sendException(transaction, exception);
      return;
    }
    try {
      TraceBuffer trace  = new TraceBuffer();
      byte[]      nbytes = handler.registers.readBytes(startAddress, address, area, trace,
                                                      handler.slaveId, false);

      // Without extended responses the count must fit its one-byte field; for example, 128
      // registers give 256 bytes and fail here.
      if (!handler.extendedResponses && nbytes.length > 255) {
        ErrorCodes.throwUncheckedProtocolException("S009",
                                                   "Invalid count (" + count
                                                       + ") - response byte count ("
                                                       + nbytes.length
                                                       + ") would not fit in a byte");
      }

      // The two extra bytes are the function code and byte count, so the whole PDU must fit in
      // maxPduSize.
      if (nbytes.length + 2 > handler.maxPduSize) {
        ErrorCodes.throwUncheckedProtocolException("S010", "Invalid count (" + count
                                                               + ") - response would exceed max PDU size ("
                                                               + handler.maxPduSize
                                                               + " bytes)");
      }

      // Count-limited mode caps the data at 250 bytes, that is 125 two-byte registers.
      if (handler.countLimited && nbytes.length > 250) {
        ErrorCodes.throwUncheckedProtocolException("S011", "Invalid count (" + count
                                                               + ") - response would exceed count limit (125 * 2 bytes)");
      }

      ByteWriter response = new ByteWriter();

      // Lengths over 255 reach this point only in extended mode, and they are written as 0 because
      // the field is one byte.
      response.writeByte(nbytes.length > 255 ? 0 : nbytes.length);
      response.writeBytes(nbytes);
      handler.sendResponseBytes(transaction, response.toByteArray(), trace);
    } catch (ConnectionException ex) {
      handler.sendException(transaction, ex);
    }
  }
}
