/*
 * Reopens the main window's log file whenever the change event it listens to fires, leaving all
 * work to openLogFile.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class RefreshListener2 implements ChangeEventListener
{
   private MainWindow window;
   
   RefreshListener2(MainWindow _window)
   {
      window = _window;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      window.openLogFile();
   }
}
