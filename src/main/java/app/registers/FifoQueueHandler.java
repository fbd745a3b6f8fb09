package app.registers;

/**
 * Handler for a Read FIFO Queue (function 24) response: a byte count and a FIFO count, each of two bytes,
 * followed by the FIFO registers. The FIFO count and the registers are stored in the data model, so that the
 * first value stored is the FIFO count.
 */

final class FifoQueueHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The starting address in the data model */
    private int startAddress;
    /** The target data range in the data model for the results */
    private AddressRange target;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the owning connection for request sends
     * @param startAddress the address of the FIFO count in the data model
     * @param target the target data range in the data model for the results
     * @param callback a handler that is notified on completion of the task
     */
    FifoQueueHandler(ModbusRequestSender owner, int startAddress, AddressRange target, ResultHandler callback) {
        this.owner = owner;
        this.startAddress = startAddress;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Transaction completed) {
        ModbusPdu pdu;
        ConnectionException failure = completed.getFailure();
        if (failure == null) {
            try {
                pdu = completed.getResponse();
                pdu.requireMinLength(4);
                int byteCount = pdu.getWord(0);
                int fifoCount = pdu.getWord(2);
                if (owner.rejectZeroCount) {
                    if (byteCount != 2 + 2 * fifoCount) {
                        ErrorCodes.throwUncheckedProtocolException("M101",
                                                                   "Wrong byte count in response: " + byteCount
                                                                     + " when expecting " + (2 + 2 * fifoCount));
                    }
                    if (fifoCount > 31) {
                        ErrorCodes.throwUncheckedProtocolException("M101",
                                                                   "Wrong FIFO count in response: " + fifoCount
                                                                     + " (at most 31)");
                    }
                }
                pdu.requireMinLength(4 + 2 * fifoCount);
                owner.model.storeBytes(pdu.getBytes(2, 2 + 2 * fifoCount),
                                       startAddress,
                                       fifoCount + 1,
                                       target,
                                       owner.rejectZeroCount,
                                       owner.unitId,
                                       false,
                                       pdu.getLogger());
            }
            catch (ConnectionException e) {
                failure = e;
            }
        }
        owner.completeWaiter(callback, failure);
    }
}
