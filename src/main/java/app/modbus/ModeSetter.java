/*
 * Maps the text of the mode settings element onto the model's mode and poll values.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class ModeSetter implements ValueSink
{
   private SettingsFieldFactory owner;
   
   ModeSetter(SettingsFieldFactory _owner)
   {
      owner = _owner;
   }
   
   @Override
   public final void accept(Object raw)
   throws ValueException
   {
      String s = (String) raw;
      try
      {
         // "master_manual" is not a Mode constant; it selects master mode with polling off. Plain
         // "master" turns polling on, and any other valid name, such as "slave", turns it off.
         if(s.equals("master_manual"))
         {
            owner.model.mode.setValue(Mode.master);
            owner.model.poll.setValue(Boolean.FALSE);
         }
         else
         {
            owner.model.mode.setValue(Mode.valueOf(s));
            owner.model.poll.setValue(s.equals("master"));
         }
      }
      catch(IllegalArgumentException ex)
      {
         throw new ValueException(ex.getMessage());
      }
   }
}
