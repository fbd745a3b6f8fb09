/*
 * Right-aligned row of buttons for a registration page; addButton creates each button, wires its
 * listener and appends it, so buttons appear left to right in call order.
 */
package registration;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

final class ButtonPanel extends JPanel
{
   ButtonPanel (RegistrationFrame aRegistrationFrame)
   {
      setLayout (new FlowLayout (FlowLayout.RIGHT));
   }

   final JButton addButton (String aText, ActionListener aAction)
   {
      JButton result = new JButton (aText);

      // Clicking the button does not pull focus away from the page's text fields.
      result.setRequestFocusEnabled (false);
      result.addActionListener (aAction);
      add (result);
      
      return (result);
   }
}
