package app.registers;

import java.util.Arrays;

/**
 * Modbus handler for a mask write response. The address and masks in the response should be the same as the request.
 */

final class AddressMaskCheckHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The expected register address */
    private int address;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the current sequence
     * @param address the expected address
     * @param callback a handler that is notified on completion of the task
     */

    AddressMaskCheckHandler(ModbusRequestSender owner, int address, ResultHandler callback) {
        this.owner = owner;
        this.address = address;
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
                    pdu.requireLength(entry.getRequest().getDataLength());
                    // Check that the address is the same as the request
                    if (pdu.getWord(0) != address) {
                        ErrorCodes.throwUncheckedProtocolException("M109",
                                                                   "Wrong address in response: "+pdu.getWord(0)
                                                                        + " instead of " + address);
                    }
                    if (!Arrays.equals(entry.getRequest().getData(), pdu.getData())) {
                        ErrorCodes.throwUncheckedProtocolException("M112", "Wrong masks in response");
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
