/*
 * Forwards an action event to the owning settings panel's performAction, but only while that panel
 * reports itself enabled.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ActionIfEnabledListener implements ActionListener
{
   private GeneralSettingsPanel owner;
   
   ActionIfEnabledListener(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      if(owner.isEnabled())
         owner.performAction();
   }
}
