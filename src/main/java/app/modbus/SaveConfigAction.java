package app.modbus;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

import app.ui.FileChooserDialog;

final class SaveConfigAction extends AbstractAction
{
   private MainWindow window;
   private FileChooserDialog chooser;
   
   SaveConfigAction(MainWindow _window, String name)
   {
      super(name);
      window = _window;
   }
   
   @Override
   public final void actionPerformed(ActionEvent e)
   {
      if(chooser == null)
         chooser = new FileChooserDialog(window.getFrame());
      File file = chooser.showSaveDialog(window.getProduct().getName() + ": Save Configuration", "Save",
         "Save configuration to selected file");
      if(file != null)
         window.runController.saveConfiguration(file);
   }
}
