/*
 * On every change event, refreshes the settings panel and then pushes its current source, the same
 * two steps that end ConnectionStateUpdater.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class StateRefreshAll implements ChangeEventListener
{
   private GeneralSettingsPanel owner;
   
   StateRefreshAll(GeneralSettingsPanel _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      owner.refresher.refresh();
      owner.updateSource(owner.currentSource());
   }
}
