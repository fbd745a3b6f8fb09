/*
 * Does nothing when no command is selected. Otherwise it shows the selected command in the editor,
 * then switches the main controller to the "command.define" settings page.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefineCommandAction implements ActionListener {

  private CommandPanel owner;

  private CommandEditor editor;
  private MainController resources;

  DefineCommandAction(CommandPanel panel, CommandEditor ed, MainController res) {
    owner = panel;
    editor = ed;
    resources = res;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    if (owner.selectedCommand == null) return;
    editor.showCommand(owner.selectedCommand);
    resources.showSettingsPage("command.define");
  }
}
