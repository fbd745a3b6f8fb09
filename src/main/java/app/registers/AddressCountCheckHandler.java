package app.registers;

/**
 * Handler for a write response that should echo the address and count of the request.
 */

final class AddressCountCheckHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The expected address */
    private int address;
    /** The expected count */
    private int count;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the current sequence
     * @param address the expected address
     * @param count the expected count
     * @param callback a handler that is notified on completion of the task
     */

    AddressCountCheckHandler(ModbusRequestSender owner, int address, int count, ResultHandler callback) {
        this.owner = owner;
        this.address = address;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Transaction entry) {
        ModbusPdu pdu;
        ConnectionException failure = entry.getFailure();
        if (failure == null) {
            try {
                pdu = entry.getResponse();

                if (owner.rejectZeroCount) {
                    pdu.requireLength(4);
                    // Check that the address is the same as the request
                    if (pdu.getWord(0) != address) {
                        ErrorCodes.throwUncheckedProtocolException("M109",
                                                                   "Wrong address in response: "+pdu.getWord(0)
                                                                        + " instead of " + address);
                    }
                    if (pdu.getWord(2) != count) {
                        ErrorCodes.throwUncheckedProtocolException("M110",
                                                                   "Wrong count in response: "+pdu.getWord(2)
                                                                        + " instead of " + count);
                    }
                }
            }
            catch (ConnectionException e) {
                failure = e;
            }
        }
        owner.completeWaiter(callback, failure);
    }

}
