/*
 * Stops the log window first and then ends the JVM with status 0, so logging is halted before the
 * process exits.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ExitAction extends AbstractAction
{
   private MainWindow window;
   
   ExitAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      window.logWindow.stop();
      System.exit(0);
   }
}
