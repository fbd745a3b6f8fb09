/*
 * Handles Continue on the date page: copies the entered names into the holder fields, applies the
 * pending key record to the licence, saves it, then branches on the status that setRecord just
 * recomputed.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class DateContinueListener implements ActionListener
{
   private DatePage page;
   
   DateContinueListener (DatePage aPage, RegistrationFrame aOwner)
   {
      page = aPage;
   }

   @Override
   public final void actionPerformed (ActionEvent aEvent)
   {
      RegistrationFrame owner = page.owner;
      
      owner.licence.holderName = owner.licence.userName;
      owner.licence.holderCompany = owner.licence.companyName;
      // Precondition: licenceRecord must already be set, because setRecord reads its fields.
      owner.licence.setRecord (owner.licenceRecord);
      Registration.saveLicence (owner.licence);

      // Statuses 2 and 4 close the frame, start the timer and report to the callback, with true
      // only for 4.
      switch (owner.licence.status)
      {
         case 2:
            owner.frame.setVisible (false);
            Registration.startTimer (owner.licence.productMajor,
               owner.licence.productMinor);
            owner.callback.onRegistrationResult (false);
            break;
         case 4:
            owner.frame.setVisible (false);
            Registration.startTimer (owner.licence.productMajor,
               owner.licence.productMinor);
            owner.callback.onRegistrationResult (true);
            break;
         default:

            String message = 
               "Your evaluation period for\n" +
               owner.productName + " has expired.";

            JOptionPane.showMessageDialog (
               owner.frame, message, "Error", JOptionPane.ERROR_MESSAGE);

            // Any other status returns to a key entry page: upgradev when an upgrade licence
            // exists, otherwise full1.
            owner.showPage (owner.upgradeLicence == null ? "full1" : "upgradev");
            break;
      }
   }
}
