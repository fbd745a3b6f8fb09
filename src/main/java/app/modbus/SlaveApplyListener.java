/*
 * Applies the slave interface page. Each field is checked in turn, and only if all pass are they
 * copied into ConnectionConfig. The visible card's settings are then saved, the config's observers
 * are notified, and Apply and Reset are greyed out.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//!! Listener for apply button in slave interface panel
final class SlaveApplyListener implements ActionListener {
  private SlaveInterfacePanel page;

  SlaveApplyListener(SlaveInterfacePanel page) {
    this.page = page;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    boolean valid;

    // The && chain stops at the first invalid field, so the later fields are not checked.
    valid = page.interfaceType.isValid();
    valid = valid && page.packetType.isValid();
    valid = valid && page.eomTimeout.isValid();
    valid = valid && page.idleTimeout.isValid();
    valid = valid && page.alwaysRespond.isValid();
    valid = valid && page.activePanel.isValid();
    if (valid) {
      page.settings.setInterface((String)page.interfaceType.getValue());
      page.settings.setPacket((String)page.packetType.getValue());
      page.settings.setEomTimeout((Integer)page.eomTimeout.getValue());
      page.settings.setIdleTimeout((Integer)page.idleTimeout.getValue());
      page.settings.setAlwaysRespond((Boolean)page.alwaysRespond.getValue());
      // Only the visible sub-panel is saved, into the settings object that showInterface chose for
      // it. Edits left on hidden cards are not written.
      page.activePanel.saveValue(page.activeSetting);
      page.settings.notifyChanged();
      page.setButtonsEnabled(false);
    }
  }
}
