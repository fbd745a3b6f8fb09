/*
 * Handles the settings element while the XML configuration is read. Each child tag, matched
 * without regard to case, gets a handler that pairs a type parser with a setter writing into the
 * shared model. The parser is an enumerated string, boolean or ranged integer. Some tags are
 * accepted only when the model carries the matching value, so a model without, say, a poll value
 * treats a poll tag as unknown. The element itself must have no text content.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import uk.co.norrotec.util.ValueException;

final class SettingsFieldFactory extends BaseElementHandler
{
   /**
    * Shared with every setter created here; each setter reaches the model through this field.
    */
   final SettingsModel model;
   
   private SettingsFieldFactory(SettingsModel _model)
   {
      model = _model;
   }
   
   /**
    * Creates a new handler and setter on every call; nothing is cached between tags.
    */
   @Override
   public final ElementHandler getChild(String tag)
   {
      // Checks run in order and the first match wins; null is returned for unknown tags and for
      // guarded tags whose model value is null. Aliases: readtracing equals logreads, writetracing
      // equals logwrites, enforcecountlimits equals checkcountlimits, and logging uses the same
      // setter as logreads. Integer ranges: slaveid 0 to 255, retries 0 to 100, maxpdu 20 to
      // 65534, and the three delays and replytimeout 0 to Integer.MAX_VALUE.
      if((model.mode != null) && tag.equalsIgnoreCase("mode"))
         return new EnumeratedStringHandler(new ModeSetter(this));
      else if(tag.equalsIgnoreCase("slaveid"))
         return new RangedIntHandler(0, 255, new SlaveIdSetter3(this));
      else if(tag.equalsIgnoreCase("tracing"))
         return new BooleanHandler(new TracingSetter(this));
      else if(tag.equalsIgnoreCase("inttracing"))
         return new BooleanHandler(new IntTracingSetter(this));
      else if(tag.equalsIgnoreCase("rawtracing"))
         return new BooleanHandler(new RawTracingSetter(this));
      else if(tag.equalsIgnoreCase("logging"))
         return new BooleanHandler(new LogReadsSetter(this));
      else if(tag.equalsIgnoreCase("logreads") ||
              tag.equalsIgnoreCase("readtracing"))
         return new BooleanHandler(new LogReadsSetter(this));
      else if(tag.equalsIgnoreCase("logwrites") ||
              tag.equalsIgnoreCase("writetracing"))
         return new BooleanHandler(new LogWritesSetter(this));
      else if((model.poll != null) && tag.equalsIgnoreCase("poll"))
         return new BooleanHandler(new PollSetter(this));
      else if((model.singleValue != null) && tag.equalsIgnoreCase("singlevalue"))
         return new BooleanHandler(new SingleValueSetter(this));
      else if((model.singleWrite != null) && tag.equalsIgnoreCase("singlewrite"))
         return new BooleanHandler(new SingleWriteSetter(this));
      else if((model.continuePolling != null) && tag.equalsIgnoreCase("continuepolling"))
         return new BooleanHandler(new ContinuePollingSetter(this));
      else if(tag.equalsIgnoreCase("requestdelay"))
         return new RangedIntHandler(0, Integer.MAX_VALUE, new RequestDelaySetter(this));
      else if((model.responseDelay != null) && tag.equalsIgnoreCase("responsedelay"))
         return new RangedIntHandler(0, Integer.MAX_VALUE, new ResponseDelaySetter(this));
      else if((model.passDelay != null) && tag.equalsIgnoreCase("passdelay"))
         return new RangedIntHandler(0, Integer.MAX_VALUE, new PassDelaySetter(this));
      else if(tag.equalsIgnoreCase("retries"))
         return new RangedIntHandler(0, 100, new RetriesSetter(this));
      else if(tag.equalsIgnoreCase("replytimeout"))
         return new RangedIntHandler(0, Integer.MAX_VALUE, new ReplyTimeoutSetter(this));
      else if(tag.equalsIgnoreCase("maxpdu"))
         return new RangedIntHandler(20, 65534, new MaxPduSetter(this));
      else if(tag.equalsIgnoreCase("checkcountlimits") ||
              tag.equalsIgnoreCase("enforcecountlimits"))
         return new BooleanHandler(new CheckCountLimitsSetter(this));
      else if(tag.equalsIgnoreCase("strictchecking"))
         return new BooleanHandler(new StrictCheckingSetter(this));
      else if(tag.equalsIgnoreCase("allowlongmessages"))
         return new BooleanHandler(new AllowLongMessagesSetter(this));
      else if(tag.equalsIgnoreCase("usebrowser"))
         return new BooleanHandler(new UseBrowserSetter(this));
      else
         return null;
   }
   
   /**
    * Only the empty string is accepted as the element's own text; anything else, even whitespace,
    * raises ValueException.
    */
   @Override
   public final void setValue(String raw)
   throws ValueException
   {
      if(! raw.equals(""))
         throw new ValueException("Value not allowed");
   }

   /**
    * Package-visible constructor that delegates to the private one.
    */
   SettingsFieldFactory(SettingsModel _model, byte marker)
   {
      this(_model);
   }
}
