/*
 * Reacts to selection changes in the settings pane. Rows keyed settings or commands do not keep
 * the selection; it moves past them. For any other row, its index is stored in layoutMode and its
 * help action and default button are bound to the frame's root pane.
 */
package app.modbus;

import javax.swing.Action;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import app.ui.SwingHelper;

final class TabChangeListener implements ChangeEventListener
{
   private MainWindow window;
   
   TabChangeListener(MainWindow _window)
   {
      window = _window;
   }
   
   @Override
   public final void stateChanged(ChangeEvent e)
   {
      String currentName = window.settingsPane.getSelectedKey();
      int currentIndex = window.settingsPane.getSelectedRow();
      // layoutMode holds the last real row index. With it at 3, landing on a commands row at 4
      // moves on to 5, while coming up from 5 onto 4 goes back to 3. A settings row always steps
      // down one.
      if(currentName.equalsIgnoreCase("settings"))
         window.settingsPane.selectRow(currentIndex + 1);
      else if(currentName.equalsIgnoreCase("commands"))
         window.settingsPane.selectRow(currentIndex > window.layoutMode ? currentIndex + 1 : currentIndex - 1);
      else
      {
         window.layoutMode = currentIndex;
         Action helpAction = window.settingsPane.getSelectedAction();
         SwingHelper.bindHelpKey(window.frame.getRootPane(), helpAction);
         window.frame.getRootPane().setDefaultButton(window.settingsPane.getSelectedButton());
      }
   }
}
