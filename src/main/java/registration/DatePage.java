/*
 * Page named date that warns about the computer clock; Continue runs DateContinueListener and
 * Cancel runs the frame's shared cancel action.
 */
package registration;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

final class DatePage implements Page
{
   private JPanel panel;
   private JButton cancelButton;
   /**
    * Package-visible so DateContinueListener can reach the frame's shared state through the page.
    */
   final RegistrationFrame owner;
   
   DatePage (RegistrationFrame aOwner)
   {
      owner = aOwner;
      panel = new JPanel ();
      panel.setLayout (new GridBagLayout ());

      String html = "" +
         "The date on your computer may be set incorrectly.<br>" +
         "<br>" +
         "If you do not correct the date before continuing,<br>" +
         "the evaluation period may be affected.<br>" +
         "";

      aOwner.addText (panel, 0, html);

      ButtonPanel buttonPanel = aOwner.addButtonPanel (panel, 1);

      buttonPanel.addButton ("Continue", new DateContinueListener (this, aOwner));
      cancelButton = buttonPanel.addButton ("Cancel", aOwner.cancelAction);
   }

   @Override
   public final void onShow ()
   {
      // Cancel, not Continue, is the default button, so pressing Enter on this page cancels.
      owner.rootPane.setDefaultButton (cancelButton);
   }

   @Override
   public final JPanel getPanel ()
   {
      return (panel);
   }

   @Override
   public final String getPageName ()
   {
      return ("date");
   }
}
