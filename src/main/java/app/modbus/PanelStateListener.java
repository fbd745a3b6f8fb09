package app.modbus;

final class PanelStateListener implements StateListener
{
   private SettingsChangeListener owner;
   
   PanelStateListener(SettingsChangeListener _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateUpdated(State state)
   {
      if(owner.modeSelector != null)
      {
         owner.modeSelector.setValue(owner.modeSource.getValue());
         owner.modeSelector.setEnabled(state.running);
         owner.masterControl1.setEnabled(state.running && !state.slave);
         owner.masterControl2.setEnabled(state.running && !state.slave);
         owner.masterControl3.setEnabled(state.running && !state.slave);
         if(owner.slaveControl != null)
            owner.slaveControl.setEnabled(state.running && state.slave);
         owner.tracingView.setEnabled(state.running);
         owner.rawTracingView.setEnabled(state.running);
         owner.intTracingView.setEnabled(state.running);
         owner.singleValueView.setEnabled(state.running);
         if(owner.singleWriteView != null)
            owner.singleWriteView.setEnabled(state.running && !state.slave);
      }
      owner.updateSource(owner.currentSource());
   }
}
