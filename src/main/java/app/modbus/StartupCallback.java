/*
 * Finishes startup once registration reports its result. It records whether activation succeeded,
 * then builds the session, log file, controller and GUI in that order before showing the frame.
 */
package app.modbus;

import registration.RegistrationListener;

final class StartupCallback implements RegistrationListener
{
   private StartupRunnable startup;
   
   StartupCallback(StartupRunnable _startup)
   {
      startup = _startup;
   }
   
   @Override
   public final void onRegistrationResult(boolean activated)
   {
      startup.window.registered = activated;
      
      startup.window.createSession();
      startup.window.setupLogFile();
      startup.window.createController();
      startup.window.createGui();
      startup.window.frame.setVisible(true);
      
      // A failed config load cancels auto-connect even when -auto was given, so logging starts
      // automatically only after a successful load.
      if(!startup.window.loadConfigFiles(startup.args))
         startup.window.autoConnect = false;
      
      if(startup.window.autoConnect)
         startup.window.logWindow.start();
   }
}
