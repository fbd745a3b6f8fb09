package app.registers;

/**
 * Handler for a read response whose data bytes are stored in the specified data model range. The byte count is taken
 * from the response itself.
 */

final class ByteRangeResponseHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The byte count expected for each request */
    private int byteCount;
    /** The starting address expected for each request */
    private int startAddress;
    /** The quantity expected for each request */
    private int quantity;
    /** The target data range in the data model for the results */
    private AddressRange target;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the owning connection for request sends
     * @param byteCount the byte count expected for each request
     * @param startAddress the starting address expected for each request
     * @param quantity the quantity of registers expected
     * @param target the target data range in the data model for the results
     * @param callback a handler that is notified on completion of the task
     */

    ByteRangeResponseHandler(ModbusRequestSender owner,
                             int byteCount,
                             int startAddress,
                             int quantity,
                             AddressRange target,
                             ResultHandler callback) {
        this.owner = owner;
        this.byteCount = byteCount;
        this.startAddress = startAddress;
        this.quantity = quantity;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Transaction completed) {
        ModbusPdu pdu;
        int length;
        byte[] bytes;
        ConnectionException failure = completed.getFailure();
        if (failure == null) {
            try {
                pdu = completed.getResponse();
                pdu.requireMinLength(1 + byteCount);
                length = owner.checkPduLength(pdu, 1, pdu.getByte(0));
                // Check that the byte count in the response is the one expected
                if (owner.rejectZeroCount && length != byteCount) {
                    ErrorCodes.throwUncheckedProtocolException("M101",
                                                               "Wrong byte count in response: "+length
                                                                 + " when expecting " + byteCount);
                }
                bytes = pdu.getBytes(1, byteCount);
                owner.model.storeBytes(bytes,
                                       startAddress,
                                       quantity,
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
