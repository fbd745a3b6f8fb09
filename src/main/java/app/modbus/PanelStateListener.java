/*
 * Brings the settings panel back in line with the application state each time that state changes.
 * The mode selector is reset from the mode source, and every view is enabled only while
 * state.running is true. Mode-specific controls also need the matching mode.
 */
package app.modbus;

final class PanelStateListener implements StateListener
{
   private GeneralSettingsPanel owner;
   
   PanelStateListener(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(State state)
   {
      // When the panel has no mode selector none of its views are touched, but updateSource still
      // runs.
      if(owner.modeSelector != null)
      {
         owner.modeSelector.setValue(owner.modeSource.getValue());
         owner.modeSelector.setEnabled2(state.running);
         // For example, when running in slave mode the three master controls and the single-write
         // view are disabled and the slave control is enabled. When not running, every control
         // here is disabled.
         owner.masterControl1.setEnabled(state.running && owner.modeSource.getValue() != Mode.slave);
         owner.masterControl2.setEnabled(state.running && owner.modeSource.getValue() != Mode.slave);
         owner.masterControl3.setEnabled(state.running && owner.modeSource.getValue() != Mode.slave);
         if(owner.slaveControl != null)
            owner.slaveControl.setEnabled(state.running && owner.modeSource.getValue() == Mode.slave);
         owner.tracingView.setEnabled2(state.running);
         owner.rawTracingView.setEnabled2(state.running);
         owner.intTracingView.setEnabled2(state.running);
         owner.singleValueView.setEnabled2(state.running);
         if(owner.singleWriteView != null)
            owner.singleWriteView.setEnabled2(state.running && owner.modeSource.getValue() != Mode.slave);
      }
      owner.updateSource(owner.currentSource());
   }
}
