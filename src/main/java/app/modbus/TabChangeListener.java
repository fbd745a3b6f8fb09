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
      String currentName = window.settingsPane.getSelectedName();
      int currentIndex = window.settingsPane.getSelectedIndex();
      if(currentName.equalsIgnoreCase("settings"))
         window.settingsPane.setSelectedIndex(currentIndex + 1);
      else if(currentName.equalsIgnoreCase("commands"))
         window.settingsPane.setSelectedIndex(currentIndex > window.layoutMode ? currentIndex + 1 : currentIndex - 1);
      else
      {
         window.layoutMode = currentIndex;
         Action helpAction = window.settingsPane.getHelpAction();
         SwingHelper.bindHelpKey(window.frame.getRootPane(), helpAction);
         window.frame.getRootPane().setDefaultButton(window.settingsPane.getDefaultButton());
      }
   }
}
