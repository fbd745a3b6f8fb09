/*
 * Stores the parsed boolean from the singlewrite element in the model's singleWrite value, which
 * exists whenever the factory returned this setter.
 */
package app.modbus;

import app.xml.ValueSink;

final class SingleWriteSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   SingleWriteSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.singleWrite.setValue(b);
   }
}
