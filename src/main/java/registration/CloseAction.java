/*
 * Cancel action shared by Escape, the window close button and every Cancel button: it hides the
 * registration frame, then either ends the process or saves the licence as needed and reports the
 * result to the callback.
 */
package registration;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction
{
   private Licence licence;
   private RegistrationListener callback;
   private RegistrationFrame registrationFrame;
   
   CloseAction (RegistrationFrame aRegistrationFrame,
                Licence aLicence,
                RegistrationListener aCallback)
   {
      super ();
      registrationFrame = aRegistrationFrame;
      licence = aLicence;
      callback = aCallback;
   }
   
   @Override
   public final void actionPerformed (ActionEvent aEvent)
   {
      registrationFrame.frame.setVisible (false);
      
      // Only statuses 2 and 4 let the program continue.
      boolean valid = 
         licence.status == 2 ||
            licence.status == 4;
      boolean upgraded = licence.status == 4;

      // Any other status ends the JVM with exit code 19 before anything is saved or the callback
      // runs.
      if (valid == false) System.exit (19);
      if (licence.persist) Registration.saveLicence (licence);

      Registration.startTimer (licence.productMajor, 
         licence.productMinor);

      // The callback receives true only for status 4.
      callback.onRegistrationResult (upgraded);
   }
}
