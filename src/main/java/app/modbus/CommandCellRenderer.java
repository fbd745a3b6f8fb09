/*
 * Wraps the combo's previous renderer. It delegates all drawing to that renderer, then sets a
 * tooltip on the result holding the description of the command at that row, looked up in the
 * selector's command list.
 */
package app.modbus;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class CommandCellRenderer implements ListCellRenderer {

  private CommandSelector owner;

  private ListCellRenderer baseRenderer;

  CommandCellRenderer(CommandSelector selector, CommandList list,
          ListCellRenderer oldRenderer) {

    owner = selector;
    baseRenderer = oldRenderer;
  }

  @Override
  public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

    JComponent component =
            (JComponent) baseRenderer.getListCellRendererComponent(list,
            value, index, isSelected,
            cellHasFocus);
    // Swing passes index -1 for the combo's closed display cell, so no tooltip is set there;
    // indices past the list end are skipped the same way.
    if (index >= 0 && index < owner.owner.commands.size()) {
      component.setToolTipText(
              ((Command) owner.owner.commands.get(index)).getDescription());
    }
    return component;
  }
}
