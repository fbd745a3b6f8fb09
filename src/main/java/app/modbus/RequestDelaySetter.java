/*
 * Stores the parsed integer from the requestdelay element in the model's requestDelay value; the
 * calling handler has already checked the range.
 */
package app.modbus;

import app.xml.ValueSink;

final class RequestDelaySetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   RequestDelaySetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.requestDelay.setValue(v);
   }
}
