package app.modbus;

import app.xml.ValueSink;

final class UseBrowserSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   UseBrowserSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.useBrowser.setValue(b);
   }
}
