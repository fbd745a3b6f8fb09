/*
 * Forwards Enter in a text field to the page's InputWatcher so it rechecks its input.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FieldActionListener implements ActionListener
{
   private InputWatcher watcher;
   
   FieldActionListener (RegistrationFrame aFrame, InputWatcher aWatcher)
   {
      watcher = aWatcher;
   }
   
   @Override
   public final void actionPerformed (ActionEvent aEvent)
   {
      watcher.onInputChanged ();
   }
}
