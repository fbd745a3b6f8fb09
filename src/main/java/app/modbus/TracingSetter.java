package app.modbus;

import app.xml.ValueSink;

final class TracingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   TracingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.tracing.setValue(b);
   }
}
