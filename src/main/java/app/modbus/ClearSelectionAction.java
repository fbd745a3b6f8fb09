/*
 * On each change event, loads the owner's currently selected command back into the panel; the
 * event itself is ignored.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ClearSelectionAction implements ChangeEventListener {

  private CommandPanel owner;

  ClearSelectionAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.loadCommand(owner.selectedCommand);
  }
}
