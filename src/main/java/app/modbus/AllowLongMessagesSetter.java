package app.modbus;

import app.xml.ValueSink;

final class AllowLongMessagesSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   AllowLongMessagesSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.allowLongMessages.setValue(b);
   }
}
