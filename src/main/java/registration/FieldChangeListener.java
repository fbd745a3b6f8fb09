/*
 * Reports every document change, whether insertion, removal or attribute change, to the page's
 * InputWatcher, so checks such as EvalPage's Continue enabling follow each keystroke and each
 * setText.
 */
package registration;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class FieldChangeListener implements DocumentListener
{
   private InputWatcher watcher;
   
   FieldChangeListener (RegistrationFrame aFrame, InputWatcher aWatcher)
   {
      watcher = aWatcher;
   }
   
   @Override
   public final void insertUpdate (DocumentEvent aEvent)
   {
      watcher.onInputChanged ();
   }
   
   @Override
   public final void removeUpdate (DocumentEvent aEvent)
   {
      watcher.onInputChanged ();
   }
   
   @Override
   public final void changedUpdate (DocumentEvent aEvent)
   {
      watcher.onInputChanged ();
   }
}
