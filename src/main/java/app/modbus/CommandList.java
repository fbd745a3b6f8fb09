/*
 * Holds an ordered list of commands and keeps two lookups in step with it: a name map sorted by
 * each command's toString, and an identity map from each command instance to its list position.
 * Every mutator updates the list and both maps together, then fires list-data interval events so
 * list views can follow. The selection value model is wired at construction to a
 * SelectionSyncListener, and ensureSelection picks a command whenever the selection is empty and
 * the list is not.
 */
package app.modbus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.ListDataListener;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import app.events.ListDataBroadcaster;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.util.ValueHolder;
import uk.co.norrotec.util.ValueModel;

final class CommandList implements XmlWritable {

  final ArrayList commands;
  private final Map byName;
  /**
   * Keyed by object identity, so two equal but distinct commands get separate positions; positions
   * must be rebuilt whenever commands shift.
   */
  private final Map indexByCommand;

  final ValueModel selection;
  final CommandComboModel comboModel;
  /**
   * Used by ensureSelection as the preferred position to select; -1 means no position yet.
   */
  int selectedIndex;

  private final ChangeNotifier changeSupport;
  final ListDataBroadcaster listDataSupport;

  CommandList() {

    commands = new ArrayList();
    byName = new TreeMap();
    indexByCommand = new IdentityHashMap();
    selection = new ValueHolder(null);
    comboModel = new CommandComboModel(this);
    selectedIndex = -1;
    changeSupport = new ChangeNotifier();
    listDataSupport = new ListDataBroadcaster();
    selection.addChangeListener(new SelectionSyncListener(this));
  }

  final Command findByName(String name) {

    return (Command) byName.get(name);
  }

  public final Command getAt(int index) {

    // Only the upper bound is checked: an index at or past the end gives null, while a negative
    // index reaches ArrayList.get and throws.
    if (index >= commands.size()) return (null);
    return (Command) commands.get(index);
  }

  public final int indexOf(Command command) {

    // A command not in the list has no entry, so unboxing the null result throws
    // NullPointerException.
    return (Integer) indexByCommand.get(command);
  }

  public final int size() {

    return commands.size();
  }

  /**
   * Acts only when nothing is selected and the list is non-empty, clamping selectedIndex into
   * range first: with selectedIndex 7 and 3 commands it becomes 2 and the third command is
   * selected.
   */
  final void ensureSelection() {
    int size;
    Command cmd;

    size = commands.size();
    if (selection.getValue() == null) {
      if (size != 0) {
        if (selectedIndex < 0) {
          selectedIndex = 0;
        } else if (selectedIndex >= size) {
          selectedIndex = size - 1;
        }
        cmd = getAt(selectedIndex);
        selection.setValue(cmd);
      }
    }
  }

  private void rebuildIndexes() {
    int j;

    indexByCommand.clear();
    for (j = 0; j < commands.size(); ++j) {
      indexByCommand.put(commands.get(j), j);
    }
  }

  public final void replace(Command oldCommand, Command newCommand) {
    int s;
    Integer o;

    // The new command takes the old one's slot, so the other positions stay valid and no index
    // rebuild is needed.
    s = indexOf(oldCommand);
    commands.set(s, newCommand);
    byName.remove(oldCommand.toString());
    byName.put(newCommand.toString(), newCommand);
    o = (Integer) (indexByCommand.remove(oldCommand));
    assert o != null;
    assert o == s;
    indexByCommand.put(newCommand, s);
    if (selection.getValue() == oldCommand) {
      selection.setValue(newCommand);
    }
    listDataSupport.fireContentsChanged(this, s, s);
  }

  public final void add(Command command) {
    int s;
    String name;

    EdtGuard.checkEventDispatchThread();
    name = command.toString();
    // Names must be unique, since the name map holds one command per name.
    assert byName.get(name) == null;
    s = commands.size();
    commands.add(command);
    byName.put(name, command);
    indexByCommand.put(command, s);
    listDataSupport.fireIntervalAdded(this, s, s);
    // Selects the new command only if nothing was selected before.
    ensureSelection();
  }

  public final void move(int start, int end, int dest) {

    int j;
    Command[] block;

    assert start <= end : start + " " + end;
    assert start >= 0 : start;
    assert end < commands.size() : end + " " + commands.size();
    assert dest >= 0 : dest;
    assert dest <= commands.size() : dest + " " + commands.size();
    block = new Command[end - start + 1];
    for (j = 0; j < block.length; ++j) {
      // Removing at the same position each time takes the block out in order, because later items
      // shift down into it.
      block[j] = (Command) commands.remove(start);
    }
    rebuildIndexes();
    listDataSupport.fireIntervalRemoved(this, start, end);
    // Converts dest to a position in the shortened list: with 5 commands, start 1, end 2 and dest
    // 4, dest becomes 2, so the block lands just before the command first at index 4; a dest
    // inside the block leaves it in place.
    if (dest > end) dest -= block.length;
    else if (dest > start) dest = start;
    for (j = 0; j < block.length; ++j) {
      commands.add(dest + j, block[j]);
    }
    rebuildIndexes();
    listDataSupport.fireIntervalAdded(this,
            dest, dest + block.length - 1);
  }

  public final void remove(Command command) {
    int s;
    Object o;

    EdtGuard.checkEventDispatchThread();
    // Selection is cleared before removal so ensureSelection afterwards chooses a command that is
    // still in the list.
    selection.setValue(null);
    s = indexOf(command);
    o = commands.remove(s);
    assert o != null;
    o = byName.remove(command.toString());
    assert o != null;
    rebuildIndexes();
    listDataSupport.fireIntervalRemoved(this, s, s);
    ensureSelection();
  }

  public final void clear() {
    int size;

    EdtGuard.checkEventDispatchThread();
    size = commands.size();
    // An empty list fires no event; the selection is left empty afterwards because ensureSelection
    // is not called.
    if (size > 0) {
      selection.setValue(null);
      commands.clear();
      byName.clear();
      indexByCommand.clear();
      listDataSupport.fireIntervalRemoved(this, 0, size - 1);
    }
  }

  public final void addChangeListener(ChangeEventListener l) {

    changeSupport.addListener(l);
  }

  public final void fireChanged() {

    changeSupport.fireStateChanged(this, false);
  }

  public final void addListDataListener(ListDataListener l) {

    listDataSupport.addListener(l);
  }

  public final ValueModel getSelection() {

    return selection;
  }

  @Override
  public final void writeContent(XmlElementWriter out) throws IOException {

    // Writes one element per command, in list order, each named by the command's key.
    for (Command command : (ArrayList<Command>) commands) {
      out.writeElement(command.getKey(), command);
    }
  }
}
