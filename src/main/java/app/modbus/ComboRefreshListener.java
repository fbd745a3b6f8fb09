/*
 * Registered by CommandComboModel on the list's selection; each change fires contents-changed with
 * indices -1, -1 to the list's data listeners.
 */
package app.modbus;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;

final class ComboRefreshListener implements ChangeEventListener {

  private CommandComboModel model;

  ComboRefreshListener(CommandComboModel comboModel, CommandList list) {
    model = comboModel;
  }

  @Override
  public final void stateChanged(ChangeEvent event) {
    model.owner.listDataSupport.fireContentsChanged(model.owner, -1, -1);
  }
}
