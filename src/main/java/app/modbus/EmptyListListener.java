/*
 * Only contentsChanged acts; additions and removals are ignored.
 */
package app.modbus;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

final class EmptyListListener implements ListDataListener {

  private CommandPanel owner;

  EmptyListListener(CommandPanel panel) {
    owner = panel;
  }

  @Override
  public final void intervalAdded(ListDataEvent e) {
  }

  @Override
  public final void intervalRemoved(ListDataEvent e) {
  }

  @Override
  public final void contentsChanged(ListDataEvent e) {
    int i0;
    int i1;

    i0 = e.getIndex0();
    i1 = e.getIndex1();
    // E.g. indices (-1, 0) trigger a reload, while the (-1, -1) that ComboRefreshListener fires
    // does not.
    if (i0 < 0 && i1 == 0) owner.reload();
  }
}
