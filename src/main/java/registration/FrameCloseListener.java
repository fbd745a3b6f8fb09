/*
 * Makes the window's close button behave like Cancel by running the frame's shared cancelAction.
 */
package registration;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter
{
   private RegistrationFrame frame;
   
   FrameCloseListener (RegistrationFrame aFrame)
   {
      super ();
      frame = aFrame;
   }
   
   @Override
   public final void windowClosing (WindowEvent aEvent)
   {
      // CloseAction ignores its event, so null is passed.
      frame.cancelAction.actionPerformed (null);
   }
}
