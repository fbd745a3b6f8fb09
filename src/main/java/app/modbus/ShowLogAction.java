package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowLogAction extends AbstractAction
{
   private MainWindow window;
   
   ShowLogAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      window.connectionPanel.focusLog();
   }
}
