/*
 * On a window-close request, shuts down the Controller, then ends the process with exit status 0.
 */
package app.modbus;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler extends WindowAdapter
{
    private MainWindow owner;

    WindowCloseHandler(MainWindow outer)
    {
        owner = outer;
    }

    @Override
    public final void windowClosing(WindowEvent we)
    {
        owner.logWindow.shutdown();
        System.exit(0);
    }
}
