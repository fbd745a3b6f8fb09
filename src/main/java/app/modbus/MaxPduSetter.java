package app.modbus;

import app.xml.ValueSink;

final class MaxPduSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   MaxPduSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.maxPdu.setValue(v);
   }
}
