/*
 * Form field around a JComboBox backed by the list's comboModel. Reads and writes of the value go
 * to the list's selection, and change listeners are attached to that selection rather than to the
 * combo itself.
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import app.events.ChangeEventListener;
import app.ui.FormField;
import app.ui.SwingHelper;

public final class CommandSelector extends FormField {

  private JComboBox combo;

  final CommandList owner;

  CommandSelector(CommandList list) {

    owner = list;
    combo = new JComboBox(list.comboModel);
    bind(combo, "Command");
    Dimension size = combo.getPreferredSize();
    // Width is fixed at 20 text columns while keeping the combo's natural height.
    combo.setPreferredSize(new Dimension(SwingHelper.columnsWidth(20), size.height));
    ListCellRenderer oldRenderer = combo.getRenderer();
    // The original renderer is handed to the wrapper so it can delegate drawing and only add
    // tooltips.
    combo.setRenderer(new CommandCellRenderer(this, list, oldRenderer));
    setToolTip("Select saved Modbus command");
    setMnemonic(KeyEvent.VK_C);
  }

  @Override
  public final void addChangeListener(ChangeEventListener listener) {

    owner.selection.addChangeListener(listener);
  }

  public final Command getSelectedCommand() {
    return (Command) owner.selection.getValue();
  }

  @Override
  public final void setValue(Object value) {

    owner.selection.setValue((Command) value);
  }

  @Override
  public final Object getValue() {

    return getSelectedCommand();
  }
}
