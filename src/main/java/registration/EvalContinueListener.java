/*
 * Handles Continue on the eval1 page: copies the trimmed user, company and licence fields into the
 * licence and frame, saves the licence, then shows full2 for a well-formed licence number or eval2
 * otherwise.
 */
package registration;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class EvalContinueListener implements ActionListener 
{
   private EvalPage page;
   
   EvalContinueListener (EvalPage aPage, RegistrationFrame aOwner)
   {
      page = aPage;
   }

   @Override
   public final void actionPerformed (ActionEvent aEvent)
   {
      page.owner.licence.userName = page.userField.getText ().trim ();
      page.owner.licence.companyName = page.companyField.getText ().trim ();
      
      // The licence field is null when an upgrade licence exists, so the number is then empty and
      // the flow always goes to eval2.
      if (page.licenceField == null)
      {
         page.owner.licenceNumber = "";
      }
      else
      {
         page.owner.licenceNumber = page.licenceField.getText ().trim ();
      }

      // Both names must be non-empty after trimming; otherwise nothing is saved and only an error
      // dialog appears.
      if (page.owner.licence.userName.equals ("") == false && 
            !page.owner.licence.companyName.equals (""))
      {
         Registration.saveLicence (page.owner.licence);

         // isValidLicence checks only the form of the number and whether its payload decodes; an
         // empty or malformed number falls through to eval2.
         if (page.owner.licenceNumber.equals ("") == false && 
                  RegistrationFrame.isValidLicence (page.owner.licenceNumber))
         {
            page.owner.showPage ("full2");
         }
         else
         {
            page.owner.showPage ("eval2");
         }
      }
      else
      {
         JOptionPane.showMessageDialog (
            page.owner.frame,
               "You must enter a user name and a company name",
                  "Error",
                     JOptionPane.ERROR_MESSAGE);
      }
   }
}
