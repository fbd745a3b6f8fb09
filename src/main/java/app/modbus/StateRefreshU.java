package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshU implements ChangeEventListener
{
   private SettingsChangeListener owner;
   
   StateRefreshU(SettingsChangeListener _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.intTracingView.setValue(owner.intTracing.getValue());
   }
}
