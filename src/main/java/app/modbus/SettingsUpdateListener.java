/*
 * On each change event, reapplies the model's settings to every TraceLog in the model's listeners
 * list, in list order; an empty list does nothing.
 */
package app.modbus;

import java.util.List;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.registers.TraceLog;

final class SettingsUpdateListener implements ChangeEventListener
{
   private SettingsModel model;
   
   SettingsUpdateListener(SettingsModel _model)
   {
      model = _model;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      for(TraceLog tl: (List<TraceLog>) model.listeners)
         model.applySettings(tl);
   }
}
