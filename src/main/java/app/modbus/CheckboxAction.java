/*
 * Copies the selected state of the button that fired the event into the main window's help source
 * value. The event source must be an AbstractButton, or the cast throws ClassCastException.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

final class CheckboxAction extends AbstractAction
{
   private MainWindow window;
   
   CheckboxAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      AbstractButton button = (AbstractButton) e.getSource();
      window.helpSource.setValue(button.isSelected());
   }
}
