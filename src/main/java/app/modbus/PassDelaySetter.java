/*
 * Stores the parsed integer from the passdelay element in the model's passDelay value; the range
 * check happens in the handler that calls this.
 */
package app.modbus;

import app.xml.ValueSink;

final class PassDelaySetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   PassDelaySetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.passDelay.setValue(v);
   }
}
