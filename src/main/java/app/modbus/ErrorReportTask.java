/*
 * Runnable that passes the stored exception to onError of the owner's logPanel when run.
 */
package app.modbus;

final class ErrorReportTask implements Runnable {
    private Exception exception;
    private Host owner;

    ErrorReportTask(Host owner, Exception exception) {
    	this.owner = owner;
    	this.exception = exception;
    }

    @Override
    public final void run() {
    	owner.logPanel.onError(exception);
    }
}
