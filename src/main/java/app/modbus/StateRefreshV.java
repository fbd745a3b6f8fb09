/*
 * Copies the single-value model value into its view whenever that value changes, keeping the view
 * in step with the model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshV implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshV(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.singleValueView.setValue(owner.singleValue.getValue());
   }
}
