/*
 * Forwards every action event to the owning settings panel's toggle method, ignoring the event's
 * details.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener
{
   private GeneralSettingsPanel owner;
   
   ToggleListener(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      owner.toggle();
   }
}
