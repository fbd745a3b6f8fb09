package app.modbus;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import app.ui.FileChooserDialog;

final class LoadConfigAction extends AbstractAction
{
   private MainWindow window;
   private FileChooserDialog chooser;
   
   LoadConfigAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      if(chooser == null)
         chooser = new FileChooserDialog(window.getFrame());
      File file = chooser.showOpenDialog(window.getProduct().getName() + ": Load Configuration", "Load",
         "Load configuration from selected file");
      if(file != null)
         window.runController.loadConfiguration(file);
   }
}
