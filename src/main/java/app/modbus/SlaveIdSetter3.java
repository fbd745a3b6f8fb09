package app.modbus;

import app.xml.ValueSink;

final class SlaveIdSetter3 implements ValueSink
{
   private SettingsFieldFactory owner;
   
   SlaveIdSetter3(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.slaveId.setValue(v);
   }
}
