/*
 * On a change event, reads the mode selector and enables or disables the master and slave controls
 * to match, then refreshes the panel and pushes its current source.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ConnectionStateUpdater implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   ConnectionStateUpdater(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      // Outside slave mode the three master controls and the single-write view are enabled; in
      // slave mode only the slave control is enabled.
      boolean slave = (owner.modeSelector.getValue() == Mode.slave);
      owner.masterControl1.setEnabled(!slave);
      owner.masterControl2.setEnabled(!slave);
      owner.masterControl3.setEnabled(!slave);
      // The slave control and the single-write view may be absent, so both are null-checked before
      // use.
      if(owner.slaveControl != null)
         owner.slaveControl.setEnabled(slave);
      if(owner.singleWriteView != null)
         owner.singleWriteView.setEnabled2(!slave);
      owner.refresher.refresh();
      owner.updateSource(owner.currentSource());
   }
}
