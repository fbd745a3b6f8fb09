/*
 * Keeps the list's selectedIndex in step with its selection value; a null selection leaves the
 * previous index unchanged.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SelectionSyncListener implements ChangeEventListener {

  private CommandList owner;

  SelectionSyncListener(CommandList list) {
    owner = list;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    Command cmd;

    cmd = (Command) owner.selection.getValue();
    if (cmd != null) {
      owner.selectedIndex = owner.indexOf(cmd);
    }
  }
}
