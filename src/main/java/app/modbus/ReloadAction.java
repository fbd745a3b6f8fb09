/*
 * On each change event, has the owning CommandPanel notify its own listeners, forwarding no event
 * data.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ReloadAction implements ChangeEventListener {

  private CommandPanel owner;

  ReloadAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.notifyListeners();
  }
}
