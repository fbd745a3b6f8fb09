/*
 * First registration page, eval1, collecting user name, company and, when no upgrade licence
 * exists, a licence number. Each field reports edits to onInputChanged, which enables Continue
 * only while user and company are both non-blank. onShow refills the fields from the licence each
 * time the page appears, and EvalContinueListener reads the fields directly through the
 * package-visible members.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class EvalPage implements Page, InputWatcher
{
   private JPanel panel;
   private JButton continueButton;
   /**
    * Read directly by EvalContinueListener; licenceField is null when an upgrade licence exists.
    */
   JTextField userField;
   JTextField companyField;
   JTextField licenceField;
   final RegistrationFrame owner;

   EvalPage (RegistrationFrame aOwner)
   {
      owner = aOwner;
      panel = new JPanel ();
      panel.setLayout (new GridBagLayout ());

      // y ends as the button row: 4 without an upgrade licence, just below the licence row 3, or 3
      // with one, just below the company row 2.
      int y = 0;
      String html = "" +
         "Before you can use " + owner.productName +
            " you need to obtain a<br>" +
            "registration key (evaluation keys are free).<br>" +
            "<br>" +
            "Please enter your name and company name (enter 'None'<br>" +
            "for the company name if you are a private individual).<br>" +
            "<br>" +
            "";

      // Instructions about the licence number appear only when no upgrade licence is present,
      // matching the optional licence field below.
      if (owner.upgradeLicence == null)
      {
         html += "" +
            "If you have purchased a licence, enter the licence number.<br>" +
            "<br>" +
            "If you want an evaluation key, leave the licence field empty.<br>" +
            "<br>" +
            "";
      }

      html += "" +
         "Then click the 'Continue' button.<br>" +
         "<br>" +
         "";

      y++;
      owner.addText (panel, 0, html);

      y++;
      userField = owner.addTextField ("User", panel, 1, true, this);

      y++;
      companyField = owner.addTextField ("Company", panel, 2, true, this);

      if (owner.upgradeLicence == null)
      {
         y++;
         licenceField = owner.addTextField ("Licence", panel, 3, true, this);
      }
      else
      {
         licenceField = null;
      }

      ButtonPanel buttonPanel = owner.addButtonPanel (panel, y);

      continueButton = 
         buttonPanel.addButton ("Continue", new EvalContinueListener (this, owner));
      // Starts disabled; onInputChanged enables it once both names are filled in.
      continueButton.setEnabled (false);
      buttonPanel.addButton ("Cancel", owner.cancelAction);
   }

   @Override
   public final void onShow ()
   {
      // setText fires the document listeners, so onInputChanged runs and the Continue state
      // matches the restored text.
      userField.setText (owner.licence.userName);
      companyField.setText (owner.licence.companyName);
      userField.requestFocusInWindow ();
      owner.rootPane.setDefaultButton (continueButton);
   }

   @Override
   public final void onInputChanged ()
   {
      String user = userField.getText ().trim ();
      String company = companyField.getText ().trim ();

      continueButton.setEnabled (
         user.equals ("") == false && !company.equals (""));
   }

   @Override
   public final JPanel getPanel ()
   {
      return (panel);
   }

   @Override
   public final String getPageName ()
   {
      return ("eval1");
   }
}
