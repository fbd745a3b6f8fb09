/*
 * Flushes pending toolbar edits first, then updates the owner's buttons from the event's adjusting
 * flag and the current name text.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class SaveCommandAction implements ChangeEventListener {

  private CommandPanel owner;

  SaveCommandAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    owner.editToolbar.flush();
    owner.updateButtons(event.getValueIsAdjusting(), owner.nameField.getText());
  }
}
