package app.registers;

import java.util.Arrays;

/**
 * Handler for a Write File Record (function 21) response, which should echo the request.
 */

final class FileRecordWriteHandler implements CompletionListener {
    /** Handler for result */
    private ResultHandler callback;
    /** The sender that owns this handler */
    private ModbusRequestSender owner;

    /**
     * Constructor
     * 
     * @param owner the owning connection for request sends
     * @param callback a handler that is notified on completion of the task
     */
    FileRecordWriteHandler(ModbusRequestSender owner, ResultHandler callback) {
        this.owner = owner;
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
                    if (!Arrays.equals(entry.getRequest().getData(), pdu.getData())) {
                        ErrorCodes.throwUncheckedProtocolException("M111", "Wrong value in response");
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
