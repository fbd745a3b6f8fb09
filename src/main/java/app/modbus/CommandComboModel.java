/*
 * Adapts a CommandList to Swing's ComboBoxModel. Size and elements come from the list's commands,
 * and the selected item reads and writes the list's selection value. Data listeners are stored in
 * the list's listDataSupport, and the constructor subscribes a ComboRefreshListener so every
 * selection change notifies them.
 */
package app.modbus;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

final class CommandComboModel implements ComboBoxModel {

  final CommandList owner;

  CommandComboModel(CommandList list) {

    owner = list;
    list.selection.addChangeListener(new ComboRefreshListener(this, list));
  }

  @Override
  public final int getSize() {

    return owner.commands.size();
  }

  @Override
  public final void setSelectedItem(Object anItem) {

    owner.selection.setValue((Command) anItem);
  }

  @Override
  public final Object getSelectedItem() {

    return owner.selection.getValue();
  }

  @Override
  public final void addListDataListener(ListDataListener l) {

    owner.listDataSupport.addListener(l);
  }

  @Override
  public final void removeListDataListener(ListDataListener l) {

    owner.listDataSupport.removeListener(l);
  }

  @Override
  public final Object getElementAt(int index) {

    // An out-of-range index yields null rather than an exception.
    if (index < 0 || index >= owner.commands.size()) return null;
    return (Command) owner.commands.get(index);
  }
}
