/*
 * Represents Modbus function 7, which asks a slave for its exception status byte, with an optional
 * expected status read from XML. execute sends the request and records the outcome as the actual
 * result. writeContent writes the definition and any expected result back to XML. The expected
 * result is fixed at construction, while the actual one starts null and changes on each execute or
 * setResult call. getExpectedResult and getActualResult expose both for comparison through
 * ExceptionStatusResult.matches.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.TransactionConnection;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import java.io.IOException;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

/** ModBus read exception status command.
 *  The result is NULL if the command has not been executed;
 *  otherwise, if the command was successful, the result's exception
 *  is NULL.
 */
public class ReadExceptionStatusCommand implements Command {

    private final String name;
    private final String description;
    private final int slaveId;
    private final int function;
    private ExceptionStatusResult result;
    private final ExceptionStatusResult initialResult;

    ReadExceptionStatusCommand (String name, String description,
                                int slaveId, int function,
                                ConnectionException exception,
                                Pattern expectedStatus) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.function = function;
        // The expected status pattern and the optional expected exception form the expected
        // result, with a zero response time.
        initialResult =
            new ExceptionStatusResult (this, expectedStatus, exception, 0);
        result = null;
    }

    ReadExceptionStatusCommand (String name, String description,
                                int slaveId, int function) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.function = function;
        // Without an expected status there is nothing to compare against, so getExpectedResult
        // returns null.
        initialResult = null;
        result = null;
    }

    public final int getSlaveId () {
        return (slaveId);
    }

    public final int getFunction () {
        return (function);
    }
    
    public final ExceptionStatusResult getResult () {
        return (result);
    }

    public final void setResult (ExceptionStatusResult result) {
        this.result = result;
    }

    public final ExceptionStatusResult getInitialResult () {
        return (initialResult);
    }
    
    public boolean equals (Object obj) {
        ReadExceptionStatusCommand other;

        if (this == obj) return (true);
        if (obj == null) return (false);
        if (obj.getClass () != getClass ()) return (false);
        other = (ReadExceptionStatusCommand) obj;
        if (!other.name.equals (name)) return (false);
        if (!other.description.equals (description)) return (false);
        if (other.slaveId != slaveId) return (false);
        if (other.function != function) return (false);
        // Equal commands need equal expected results, or none on both sides; the actual result is
        // never compared.
        if (initialResult == null) {
          if (other.initialResult == null) {
            return (true);
          } else {
            return (false);
          }
        } else {
          return (initialResult.equals (other.initialResult));
        }
    }

    public int hashCode () {
        int hash;

        hash = 87;
        // Only fields compared in equals are hashed, which keeps equal commands hashing alike.
        hash = hash + name.hashCode ();
        hash = 29 * hash + description.hashCode ();
        hash = 29 * hash + slaveId;
        hash = 29 * hash + function;
        return (hash);
    }

    public String toString () {
        return (name);
    }

    public final String getDescription () {
        return (description);
    }

    public final String getTitle () {
        return ("7 Read Exception Status");
    }

    public final String getKey () {
        return ("cmd_7");
    }

    public final void execute (TransactionConnection connection,
                               ExecutionContext context) {
        Transaction transaction;
        ConnectionException exception;
        ModbusPdu pdu;
        TraceLog log;
        
        try {
            // The request carries function code 7 and no payload; onFinished must leave the
            // transaction finished, as the assertion checks.
            transaction = connection.createTransaction (slaveId, 7, new byte[0]);
            connection.onFinished (transaction);
            assert (transaction.isFinished ()) : transaction.getState ();
            log = connection.getContext ();
            if (log != null) {
                log.logSeparator ();
            }
            // A recorded failure is rethrown so that the catch below builds the failed result.
            exception = transaction.getFailure ();
            if (exception != null) {
                throw exception;
            }
            pdu = transaction.getResponse ();
            // With strict checking on, the response data must be exactly one byte long; otherwise
            // longer data is accepted and only the first byte is used.
            if ((Boolean) context.getSettings ().getStrictChecking ().getValue ()) {
                pdu.requireLength (1);
            } else {
                pdu.requireMinLength (1);
            }
            // The first response byte becomes a uint16 value, stored with the transaction's
            // duration in nanoseconds.
            result = new ExceptionStatusResult (
                this, ValueType.uint16.fromRaw ((long) pdu.getByte (0)), null,
                transaction.getDurationNanos ());
        } catch (ConnectionException exc) {
            // Any ConnectionException yields a zero uint16 value, the exception and a zero
            // response time.
            result = new ExceptionStatusResult (this, ValueType.uint16.ZERO,
                                               exc, 0);
        }
    }

    public final void writeContent (XmlElementWriter writer)
        throws IOException {
        writer.writeText ("name", name);
        writer.writeText ("description", description);
        writer.writeLong ("slaveid", slaveId);
        writer.writeText ("radix", RadixUtil.format (function));
        // A result element is written only when an expected result exists; it holds the expected
        // status pattern and any expected exception.
        if (initialResult != null) {
            writer.openElement ("result");
            writer.writeItem ("dstatus", initialResult.getStatusValues (), 10);
            if (initialResult.exception != null) {
                ExceptionHandlers.writeException (writer, initialResult.exception);
            }
            writer.closeElement ("result");
        }
    }

    /** Builder for command elements. */

    public static ElementHandler newBuilder (
            ValueSink callback, boolean includeResult) {
        return (new CommandSpec (callback, includeResult));
    }
    
    public final Result getExpectedResult () {
        return (initialResult);
    }

    public final Result getActualResult () {
        return (result);
    }

}
