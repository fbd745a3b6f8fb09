package app.modbus;

import app.xml.ValueSink;

final class CheckCountLimitsSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   CheckCountLimitsSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.checkCountLimits.setValue(b);
   }
}
