package app.registers;

/**
 * A result handler that lets a thread wait until a response has been received.
 */

final class ResponseFuture implements ResultHandler {
    /** An exception if the result is an exception */
    private ConnectionException exception;
    /** True once a result has been received */
    private boolean done;

    /**
     * Constructor
     * 
     * @param owner the sender that waits on this object
     */

    ResponseFuture(ModbusRequestSender owner) {
        super();
        this.exception = null;
        this.done = false;
    }

    @Override
    public final synchronized void onResult(ConnectionException exception) {
        this.exception = exception;
        done = true;
        notifyAll();
    }

    /**
     * Suspend the calling thread until a response is received.
     * 
     * @throws ConnectionException if the response is an error
     * @throws InterruptedException if the thread was interrupted waiting for a response
     */
    final synchronized void await() throws ConnectionException, InterruptedException {
        while (!done) {
            wait();
        }
        if (exception != null) {
            throw exception;
        }
    }

}
