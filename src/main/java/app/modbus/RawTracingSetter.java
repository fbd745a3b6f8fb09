package app.modbus;

import app.xml.ValueSink;

final class RawTracingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   RawTracingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.rawTracing.setValue(b);
   }
}
