package app.modbus;

import app.xml.ValueSink;

final class LogWritesSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   LogWritesSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.logAll.setValue(b);
   }
}
