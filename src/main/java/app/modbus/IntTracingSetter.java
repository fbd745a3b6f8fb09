package app.modbus;

import app.xml.ValueSink;

final class IntTracingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   IntTracingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.intTracing.setValue(b);
   }
}
