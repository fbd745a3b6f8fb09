/*
 * Stores the parsed boolean from the singlevalue element in the model's singleValue value, which
 * exists whenever the factory returned this setter.
 */
package app.modbus;

import app.xml.ValueSink;

final class SingleValueSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   SingleValueSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.singleValue.setValue(b);
   }
}
