/*
 * Rechecks a page's input whenever a text field permanently loses focus.
 */
package registration;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FieldFocusListener implements FocusListener
{
   private InputWatcher watcher;
   
   FieldFocusListener (RegistrationFrame aFrame, InputWatcher aWatcher)
   {
      watcher = aWatcher;
   }
   
   @Override
   public final void focusGained (FocusEvent aEvent)
   {
   }
   
   @Override
   public final void focusLost (FocusEvent aEvent)
   {
      // Temporary losses, such as switching to another window, do not trigger a recheck.
      if (aEvent.isTemporary () == false) watcher.onInputChanged ();
   }
}
