/*
 * Stores the parsed integer from the responsedelay element in the model's responseDelay value; the
 * calling handler has already checked the range.
 */
package app.modbus;

import app.xml.ValueSink;

final class ResponseDelaySetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   ResponseDelaySetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Integer v = (Integer) raw;
      owner.model.responseDelay.setValue(v);
   }
}
