/*
 * Copies the single-write model value into its view whenever that value changes, keeping the view
 * in step with the model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshW implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshW(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.singleWriteView.setValue(owner.singleWrite.getValue());
   }
}
