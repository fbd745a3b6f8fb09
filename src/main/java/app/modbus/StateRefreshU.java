/*
 * Copies the integer tracing model value into its view whenever that value changes, keeping the
 * view in step with the model.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshU implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshU(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.intTracingView.setValue(owner.intTracing.getValue());
   }
}
