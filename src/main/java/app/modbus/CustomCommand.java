/*
 * Represents a user-defined Modbus request made of a slave id, a function code and a list of data
 * bytes, plus an optional expected result read from XML. execute sends the request over a
 * TransactionConnection and stores the outcome as the actual result. writeContent writes the
 * definition and the expected result back to XML. The expected result is fixed at construction,
 * while the actual result starts null and is replaced by each execute or setResult call.
 * getExpectedResult and getActualResult expose both so they can be compared through
 * CustomCommandResult.matches.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import java.io.IOException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

/** ModBus custom command.
 *  The result is NULL if the command has not been executed;
 *  otherwise, if the command was successful, the result's exception
 *  is NULL.
 */
public class CustomCommand implements Command {

    private final String name;
    private final String description;
    private final int slaveId;
    private final int function;
    private final Reading[] sendData;
    private CustomCommandResult result;
    private final CustomCommandResult response;

    CustomCommand (String name, String description, int slaveId,
                   int function, Reading[] sendData,
                   ConnectionException exception, Reading[] compareValues) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.function = function;
        // The array is cloned so later changes to the caller's array do not alter this command;
        // the Reading elements themselves are shared.
        this.sendData = sendData.clone ();
        // The expected result holds the compare values and the optional expected exception, with a
        // zero response time.
        response = new CustomCommandResult (this, compareValues, exception, 0);
        result = null;
    }

    CustomCommand (String name, String description, int slaveId,
                   int function, Reading[] sendData) {
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.function = function;
        this.sendData = sendData.clone ();
        // Without compare values there is no expected result, so getExpectedResult returns null.
        response = null;
        result = null;
    }

    public final int getSlaveId () {
        return (slaveId);
    }

    public final int getFunction () {
        return (function);
    }

    public final Reading[] getSendData () {
        // Returns the stored array itself, so changes made to it are seen by this command.
        return (sendData);
    }

    public final CustomCommandResult getResult () {
        return (result);
    }

    public final void setResult (CustomCommandResult result) {
        this.result = result;
    }

    public final CustomCommandResult getResponse () {
        return (response);
    }

    public boolean equals (Object obj) {
        CustomCommand other;

        if (this == obj) return (true);
        if (obj == null) return (false);
        if (obj.getClass () != getClass ()) return (false);
        other = (CustomCommand) obj;
        if (!other.name.equals (name)) return (false);
        if (!other.description.equals (description)) return (false);
        if (other.slaveId != slaveId) return (false);
        if (other.function != function) return (false);
        if (!Arrays.equals (other.sendData, sendData)) return (false);
        // The expected results must both be null or be equal; the actual result never takes part
        // in equality.
        if (response == null) {
           if (other.response == null) {
             return (true);
           } else {
             return (false);
           }
        } else {
           return (response.equals (other.response));
        }
    }
    
    public int hashCode () {
        int hash;

        hash = 87;
        // Only fields compared in equals feed the hash, so commands that are equal always hash
        // alike even though the expected result is left out.
        hash = hash + name.hashCode ();
        hash = 29 * hash + description.hashCode ();
        hash = 29 * hash + slaveId;
        hash = 29 * hash + function;
        hash = 29 * hash + Arrays.hashCode (sendData);
        return (hash);
    }

    public String toString () {
        return (name);
    }

    public final String getDescription () {
        return (description);
    }

    public final String getTitle () {
        return ("Custom Command");
    }

    public final String getKey () {
        return ("cmd_custom");
    }

    public final void execute (TransactionConnection connection,
                               ExecutionContext context) {
        Transaction transaction;
        ConnectionException exception;
        ModbusPdu pdu;
        TraceLog log;
        
        try {
            // Builds the request from the slave id, the stored function code and sendData
            // converted to bytes; onFinished must leave the transaction finished, as the assertion
            // checks.
            transaction = connection.createTransaction (slaveId, function,
                                                        Numbers.toBytes (sendData));
            connection.onFinished (transaction);
            assert (transaction.isFinished ()) : transaction.getState ();
            log = connection.getContext ();
            if (log != null) {
                log.logSeparator ();
            }
            // A failure recorded on the transaction is rethrown so that the catch below turns it
            // into a failed result.
            exception = transaction.getFailure ();
            if (exception != null) {
                throw exception;
            }
            pdu = transaction.getResponse ();
            // On success the response PDU data becomes the received readings, with no exception
            // and the transaction's duration in nanoseconds.
            result = new CustomCommandResult (this,
                                              Numbers.fromBytes (pdu.getData ()),
                                              null,
                                              transaction.getDurationNanos ());
        } catch (ConnectionException exc) {
            // Any ConnectionException, whether from creating the transaction or from its recorded
            // failure, yields an empty reading list, the exception and a zero response time.
            result = new CustomCommandResult (this, new Reading[0], exc, 0);
        }
    }

    public final void writeContent (XmlElementWriter writer)
        throws IOException {
        writer.writeText ("name", name);
        writer.writeText ("description", description);
        writer.writeLong ("slaveid", slaveId);
        writer.writeLong ("function", function);
        writer.writeValues ("senddata", sendData, 16);
        // The result element is written only when an expected result exists; it holds the expected
        // received data and, if one is set, the expected exception.
        if (response != null) {
            writer.openElement ("result");
            writer.writeValues ("receivedata", response.data, 16);
            if (response.exception != null) {
                ExceptionHandlers.writeException (writer, response.exception);
            }
            writer.closeElement ("result");
        }
    }

    /** Builder for command elements. */

    public static ElementHandler newBuilder (ValueSink callback,
                                             boolean withCompareValues) {
        return (new CustomCommandBuilder (callback, withCompareValues));
    }

    public final Result getExpectedResult () {
        return (response);
    }

    public final Result getActualResult () {
        return (result);
    }

}
