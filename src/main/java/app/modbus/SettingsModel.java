/*
 * Holds the settings as observable value models, hands out trace logs configured from the tracing
 * flags, and writes the settings out as XML elements. createTrace builds a TraceLog, keeps it in
 * the listeners list and copies the five tracing and logging flags into it, while detachTrace
 * drops it from that list. One SettingsUpdateListener watches those five flags. Several models are
 * left null by the constructor, so their getters return null and writeContent omits their
 * elements.
 */
package app.modbus;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.registers.TraceFactory;
import app.registers.TraceLog;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ValueHolder;
import uk.co.norrotec.util.ValueModel;

public class
   SettingsModel
   implements
      TraceFactory,
      XmlWritable
{
   private final Product product;
   final ValueModel mode;
   final ValueModel poll;
   final ValueModel slaveId;
   final ValueModel tracing;
   final ValueModel intTracing;
   final ValueModel rawTracing;
   final ValueModel logging;
   final ValueModel logAll;
   final ValueModel singleValue;
   final ValueModel singleWrite;
   final ValueModel continuePolling;
   final ValueModel requestDelay;
   final ValueModel responseDelay;
   final ValueModel passDelay;
   final ValueModel retries;
   final ValueModel replyTimeout;
   final ValueModel maxPdu;
   final ValueModel checkCountLimits;
   final ValueModel strictChecking;
   final ValueModel allowLongMessages;
   final ValueModel useBrowser;
   final ValueModel echo;
   /**
    * Trace logs created by createTrace and not yet detached, kept in a copy-on-write list so it
    * can be iterated while logs are added or removed without a ConcurrentModificationException.
    */
   final List listeners;
   
   public
   SettingsModel(final Product _product)
   {
      product = _product;
      listeners = new CopyOnWriteArrayList();
      tracing = new ValueHolder(Boolean.FALSE);
      rawTracing = new ValueHolder(Boolean.FALSE);
      intTracing = new ValueHolder(Boolean.FALSE);
      logging = new ValueHolder(Boolean.FALSE);
      logAll = new ValueHolder(Boolean.FALSE);
      // A single listener instance, given this model, is shared by all five flags, so a change to
      // any of them reaches the same object.
      SettingsUpdateListener listener = new SettingsUpdateListener(this);
      tracing.addChangeListener(listener);
      rawTracing.addChangeListener(listener);
      intTracing.addChangeListener(listener);
      logging.addChangeListener(listener);
      logAll.addChangeListener(listener);
      // Starts at slave id 1 with no request delay; the models set to null below get no holder, so
      // any caller of their getters must handle null.
      slaveId = new ValueHolder(Integer.valueOf(1));
      requestDelay = new ValueHolder(Integer.valueOf(0));
      poll = null;
      singleValue = null;
      singleWrite = null;
      continuePolling = null;
      responseDelay = null;
      mode = null;
      passDelay = null;
      echo = null;
      retries = new ValueHolder(Integer.valueOf(2));
      replyTimeout = new ValueHolder(Integer.valueOf(1000));
      maxPdu = new ValueHolder(Integer.valueOf(253));
      // The primitive booleans are autoboxed to Boolean, which the Boolean casts in writeContent
      // rely on.
      checkCountLimits = new ValueHolder(true);
      strictChecking = new ValueHolder(true);
      allowLongMessages = new ValueHolder(false);
      useBrowser = new ValueHolder(Boolean.FALSE);
   }
   
   /**
    * Copies the flags in a fixed pairing: tracing enables the log, rawTracing sets byte logging,
    * intTracing message logging, logging read logging and logAll write logging. Each holder must
    * contain a non-null Boolean; another type throws ClassCastException and null throws
    * NullPointerException on unboxing.
    */
   final void applySettings(TraceLog tl)
   {
      tl.setEnabled(((Boolean) tracing.getValue()).booleanValue());
      tl.setLogBytes(((Boolean) rawTracing.getValue()).booleanValue());
      tl.setLogMessages(((Boolean) intTracing.getValue()).booleanValue());
      tl.setLogReads(((Boolean) logging.getValue()).booleanValue());
      tl.setLogWrites((Boolean) logAll.getValue());
   }
   
   /**
    * The new log is added to listeners before the current flag values are applied, so it is
    * already tracked by the model when it is configured. Each call creates a distinct TraceLog, so
    * this method never adds a duplicate to the list.
    */
   @Override
   public final TraceLog createTrace(Reporter parent)
   {
      TraceLog tl = new TraceLog(parent);
      listeners.add(tl);
      applySettings(tl);
      return tl;
   }
   
   /**
    * A log that was never created here, or was already detached, leaves the list unchanged.
    */
   @Override
   public final void detachTrace(TraceLog tl)
   {
      listeners.remove(tl);
   }

   public final ValueModel getSlaveId() {
      return slaveId;
   }

   public final ValueModel getTracing() {
      return tracing;
   }

   public final ValueModel getRawTracing() {
      return rawTracing;
   }

   public final ValueModel getIntTracing() {
      return intTracing;
   }

   public final ValueModel getLogging() {
      return logging;
   }

   public final ValueModel getLogAll() {
      return logAll;
   }

   /**
    * Returns null as constructed, as do the poll, continuePolling, responseDelay, passDelay and
    * echo getters.
    */
   public final ValueModel getSingleValue() {
      return singleValue;
   }

   public final ValueModel getSingleWrite() {
      return singleWrite;
   }

   public final ValueModel getPoll() {
      return poll;
   }

   public final ValueModel getContinuePolling() {
      return continuePolling;
   }

   public final ValueModel getRequestDelay() {
      return requestDelay;
   }

   public final ValueModel getResponseDelay() {
      return responseDelay;
   }

   public final ValueModel getPassDelay() {
      return passDelay;
   }

   public final ValueModel getRetries() {
      return retries;
   }

   public final ValueModel getReplyTimeout() {
      return replyTimeout;
   }

   public final ValueModel getMaxPdu() {
      return maxPdu;
   }

   public final ValueModel getCheckCountLimits() {
      return checkCountLimits;
   }

   public final ValueModel getStrictChecking() {
      return strictChecking;
   }

   public final ValueModel getAllowLongMessages() {
      return allowLongMessages;
   }

   public final ValueModel getUseBrowser() {
      return useBrowser;
   }

   public final ValueModel getEcho() {
      return echo;
   }

   /**
    * Writes one element per setting in a fixed order under lower-case keys. A setting whose model
    * is null is skipped entirely instead of being written with a default. Integer values are
    * widened to long for writeLong, so the default slave id 1 is written as the long 1.
    */
   @Override
   public final void writeContent(XmlElementWriter writer)
   throws IOException
   {
      // The mode element is text taken from the value's toString, so the holder must contain a
      // Mode or the cast fails.
      if(mode != null)
         writer.writeText(
            "mode", ((Mode)mode.getValue()).toString());
      writer.writeLong(
         "slaveid", ((Integer) slaveId.getValue()).intValue());
      writer.writeBoolean(
         "tracing", ((Boolean) tracing.getValue()).booleanValue());
      writer.writeBoolean(
         "rawtracing", ((Boolean) rawTracing.getValue()).booleanValue());
      writer.writeBoolean(
         "inttracing", ((Boolean) intTracing.getValue()).booleanValue());
      writer.writeBoolean(
         "logreads", ((Boolean) logging.getValue()).booleanValue());
      writer.writeBoolean(
         "logwrites", ((Boolean) logAll.getValue()).booleanValue());
      // Each optional boolean is cast and unboxed only after its model is known to be non-null.
      if(poll != null)
         writer.writeBoolean(
            "poll", ((Boolean) poll.getValue()).booleanValue());
      if(singleValue != null)
         writer.writeBoolean(
            "singlevalue", ((Boolean) singleValue.getValue()).booleanValue());
      if(singleWrite != null)
         writer.writeBoolean(
            "singlewrite", ((Boolean) singleWrite.getValue()).booleanValue());
      if(continuePolling != null)
         writer.writeBoolean(
            "continuepolling",
            ((Boolean) continuePolling.getValue()).booleanValue());
      writer.writeLong(
         "requestdelay", ((Integer) requestDelay.getValue()).intValue());
      if(responseDelay != null)
         writer.writeLong(
            "responsedelay", ((Integer) responseDelay.getValue()).intValue());
      if(passDelay != null)
         writer.writeLong(
            "passdelay", ((Integer) passDelay.getValue()).intValue());
      writer.writeLong(
         "retries", ((Integer) retries.getValue()).intValue());
      writer.writeLong(
         "replytimeout", ((Integer) replyTimeout.getValue()).intValue());
      writer.writeLong(
         "maxpdu", ((Integer) maxPdu.getValue()).intValue());
      writer.writeBoolean(
         "checkcountlimits", ((Boolean) checkCountLimits.getValue()).booleanValue());
      writer.writeBoolean(
         "strictchecking", ((Boolean) strictChecking.getValue()).booleanValue());
      writer.writeBoolean(
         "allowlongmessages", ((Boolean) allowLongMessages.getValue()).booleanValue());
      writer.writeBoolean(
         "usebrowser", ((Boolean) useBrowser.getValue()).booleanValue());
   }
}
