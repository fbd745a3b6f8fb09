package app.modbus;

import app.xml.ValueSink;

final class RetriesSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   RetriesSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.retries.setValue(v);
   }
}
