/*
 * Reacts to a new interface type by switching the visible card, recomputing Apply and Reset, and
 * recomputing whether the idle timeout can be edited.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

//!! Listener for interface type selection
final class InterfaceTypeListener implements ChangeEventListener {
  private SlaveInterfacePanel page;

  InterfaceTypeListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    // Runs first so that activePanel and activeSetting point at the new card before isRequired
    // compares them.
    page.showInterface();
    page.setButtonsEnabled(page.isRequired());
    page.idleTimeout.setEnabled2((page.master ? page.manager.isCommandTableShown() :
                                  page.manager.isTracing()) && page.manager.isPaused() &&
                                  (!page.master || ((String)page.interfaceType.getValue()).equals("tcp")));
  }
}
