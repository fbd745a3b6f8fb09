/*
 * On each state change, refreshes the owner's buttons, ignoring the State passed in.
 */
package app.modbus;

final class RebuildAction implements StateListener {

  private CommandPanel owner;

  RebuildAction(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void stateChanged(State event) {
    owner.refreshButtons();
  }
}
