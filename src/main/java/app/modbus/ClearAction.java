/*
 * On each change event, refreshes the owning CommandPanel's selection without reading the event.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ClearAction implements ChangeEventListener {

  private CommandPanel owner;

  ClearAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.refreshSelection();
  }
}
