/*
 * Flips the main window's boolean state source. The current value must be a non-null Boolean, or
 * the cast or the unboxing fails.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleAction extends AbstractAction
{
   private MainWindow window;
   
   ToggleAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      window.stateSource.setValue(!((Boolean) window.stateSource.getValue()).booleanValue());
   }
}
