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
      
      startup.window.setupAppearance();
      startup.window.initialiseModels();
      startup.window.setupListeners();
      startup.window.setupMenus();
      startup.window.statusHandler.attach(startup.window.statusBar);
      startup.window.eventBus.register(startup.window.platform);
      startup.window.frame.setVisible(true);
      
      if(!startup.window.configFileLoad(startup.args))
         startup.window.autoConnect = false;
      
      if(startup.window.autoConnect)
         startup.window.logWindow.start();
   }
}
