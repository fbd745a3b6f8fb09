package app.modbus;

import app.xml.ValueSink;

final class StrictCheckingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   StrictCheckingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.strictChecking.setValue(b);
   }
}
