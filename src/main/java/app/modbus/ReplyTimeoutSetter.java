package app.modbus;

import app.xml.ValueSink;

final class ReplyTimeoutSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   ReplyTimeoutSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.replyTimeout.setValue(v);
   }
}
