/*
 * Copies the raw tracing model value into its view whenever that value changes, keeping the view
 * in step with the model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshT implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshT(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.rawTracingView.setValue(owner.rawTracing.getValue());
   }
}
