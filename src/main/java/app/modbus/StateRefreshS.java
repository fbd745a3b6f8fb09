/*
 * Copies the tracing model value into its view whenever that value changes, keeping the view in
 * step with the model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshS implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshS(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.tracingView.setValue(owner.tracing.getValue());
   }
}
