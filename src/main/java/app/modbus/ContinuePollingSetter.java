/*
 * Takes the parsed boolean for the continuepolling settings element and stores it in the shared
 * model's continuePolling value.
 */
package app.modbus;

import app.xml.ValueSink;

final class ContinuePollingSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   ContinuePollingSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   {
      Boolean b = (Boolean) raw;
      owner.model.continuePolling.setValue(b);
   }
}
