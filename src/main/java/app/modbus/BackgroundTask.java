package app.modbus;

import java.io.IOException;

/**
 * A task that the controller runs off the event dispatch thread.
 */
interface BackgroundTask
{
    /**
     * Does the work, on the controller's thread.
     *
     * @throws IOException if there is an I/O error
     * @throws InterruptedException to cancel the task
     */
    void execute() throws IOException, InterruptedException;

    /**
     * Called on the event dispatch thread after execute has finished.
     */
    void onSuccess();

    /**
     * Called on the event dispatch thread if execute has failed.
     *
     * @param e the exception that caused the failure
     */
    void onError(Exception e);
}
