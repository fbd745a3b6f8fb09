package app.registers;

/**
 * Handler for a Read File Record (function 20) response: a byte count, then for each record requested a
 * sub-response length, the reference type 6 and the record data. The record data are stored through the
 * sender's register transfer.
 */

final class FileRecordReadHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The byte count expected in the response */
    private int expectedBytes;
    /** The records requested: file number, record number and length */
    private Triplet[] records;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the owning connection for request sends
     * @param expectedBytes the byte count expected in the response
     * @param records the records requested
     * @param callback a handler that is notified on completion of the task
     */
    FileRecordReadHandler(ModbusRequestSender owner, int expectedBytes, Triplet[] records, ResultHandler callback) {
        this.owner = owner;
        this.expectedBytes = expectedBytes;
        this.records = records;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Transaction completed) {
        ModbusPdu pdu;
        ConnectionException failure = completed.getFailure();
        if (failure == null) {
            try {
                pdu = completed.getResponse();
                pdu.requireMinLength(1);
                int byteCount = pdu.getByte(0);
                if (owner.rejectZeroCount ? byteCount != expectedBytes : byteCount < expectedBytes) {
                    ErrorCodes.throwUncheckedProtocolException("M101",
                                                               "Wrong byte count in response: " + byteCount
                                                                 + " when expecting " + expectedBytes);
                }
                pdu.requireMinLength(1 + expectedBytes);
                int offset = 1;
                for (Triplet r : records) {
                    int dataBytes = owner.listener.getByteOffset(r.first, r.second, r.weight);
                    if (pdu.getByte(offset) - 1 != dataBytes) {
                        ErrorCodes.throwUncheckedProtocolException("M101",
                                                                   "Wrong record length in response: " + (pdu.getByte(offset) - 1)
                                                                     + " bytes when expecting " + dataBytes);
                    }
                    if (pdu.getByte(offset + 1) != 6) {
                        ErrorCodes.throwUncheckedProtocolException("M108",
                                                                   "Wrong reference type in response: " + pdu.getByte(offset + 1)
                                                                     + " instead of 6");
                    }
                    owner.listener.unpackRegisters(pdu.getBytes(offset + 2, dataBytes),
                                                   r.first,
                                                   r.second,
                                                   r.weight,
                                                   owner.rejectZeroCount,
                                                   owner.unitId,
                                                   true,
                                                   pdu.getLogger());
                    offset += 2 + dataBytes;
                }
            }
            catch (ConnectionException e) {
                failure = e;
            }
        }
        owner.completeWaiter(callback, failure);
    }
}
