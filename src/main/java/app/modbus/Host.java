package app.modbus;

import java.awt.EventQueue;

/**
 * Runs a background task on the controller's thread, then passes the
 * outcome to the task on the event dispatch thread.
 */
final class Host implements Runnable
{
    final BackgroundTask logPanel;

    Host(BackgroundTask task)
    {
        logPanel = task;
    }

    @Override
    public final void run()
    {
        try
        {
            logPanel.execute();
        }
        catch(Exception ex)
        {
            EventQueue.invokeLater(new ErrorReportTask(this, ex));
            return;
        }
        EventQueue.invokeLater(new OwnerTask(this));
    }
}
