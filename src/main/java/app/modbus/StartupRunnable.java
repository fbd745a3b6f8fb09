/*
 * Runs the first stage of startup. It installs the window's uncaught exception handler on the
 * running thread, applies command-line flags, and sets the look and feel and tooltip timing. It
 * then hands off to registration, whose callback finishes startup using the same arguments.
 */
package app.modbus;

import javax.swing.ToolTipManager;

import app.ui.SwingHelper;
import registration.Registration;

final class StartupRunnable implements Runnable
{
   final MainWindow window;
   final String[] args;

   StartupRunnable(MainWindow _window, String[] _args)
   {
      window = _window;
      args = _args;
   }

   @Override
   public final void run()
   {
      Thread.currentThread().setUncaughtExceptionHandler(window.exceptionHandler);
      
      String lafName = null;
      // "-laf=Metal" yields "Metal", the text after the five-character prefix. A later -laf
      // overrides an earlier one, and other arguments are ignored here but still reach
      // loadConfigFiles.
      for(String arg: args)
      {
         if(arg.startsWith("-laf="))
            lafName = arg.substring(5);
         else if(arg.equals("-auto"))
            window.autoConnect = true;
         else if(arg.equals("-debug"))
            window.setDebug(true);
      }
      // lafName is null when no -laf argument was given.
      window.setLookAndFeel(lafName);
   
      ToolTipManager ttm = ToolTipManager.sharedInstance();
      // The maximum delay keeps a tooltip up until the pointer leaves its component.
      ttm.setDismissDelay(Integer.MAX_VALUE);
      
      SwingHelper.setAwtAppClassName(window.product.getName());
      
      Registration.register(
         37, window.product.getVersion(), window.product.getName(),
         new StartupCallback(this));
   }
}
