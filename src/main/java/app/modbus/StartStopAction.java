/*
 * Toggles logging from one action based on the window's state.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class StartStopAction extends AbstractAction
{
   private MainWindow window;
   
   StartStopAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      // Running is checked first and leads to a stop. When paused, the status bar is flushed and
      // logging restarts. In any other state nothing happens.
      if(window.state.running)
         window.logWindow.stop();
      else if(window.state.paused)
      {
         window.statusBar.flush();
         window.logWindow.start();
      }
   }
}
