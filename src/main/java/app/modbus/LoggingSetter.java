package app.modbus;

import app.xml.ValueSink;

final class LoggingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   LoggingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.logging.setValue(b);
   }
}
