package app.modbus;

import app.xml.ValueSink;

final class PollSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   PollSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.poll.setValue(b);
   }
}
