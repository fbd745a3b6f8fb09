/*
 * Models one Modbus diagnostics request (function code 8): slave id, sub-function, data word and
 * display radix. It can also carry an expected result read from a saved definition, and an actual
 * response that execute or setResponse fills in. execute sends the sub-function and data, waits
 * for the transaction to finish, checks the reply and stores a DiagnosticResult. A
 * ConnectionException becomes an error result instead. writeContent writes the definition under
 * the tag names that DiagnosticCommandBuilder, created by newHandler, reads back.
 */
package app.modbus;

import java.io.IOException;

import app.registers.ByteWriter;
import app.registers.ConnectionException;
import app.registers.ErrorCodes;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueType;

public class DiagnosticCommand implements Command
{
    private final String			name;
    private final String			description;
    private final int			   slaveId;
    private final int			   subFunction;
    private final int			   radix;
    private final int			   data;

    /**
     * Actual result from the last execute or setResponse. It is null until one of them runs.
     */
    private DiagnosticResult   response;
    /**
     * Expected result. It is null when the command was built without one, which equals and
     * writeContent treat as having no expected result.
     */
    private final DiagnosticResult   result;

    //  -----------------------------------------------------------------------

    DiagnosticCommand (String name, String description, int slaveId,
     int subFunction, int radix, int data, ConnectionException exception, Pattern receivedData)
    {
        // Expected data must be a uint16 pattern, as DiagnosticResult's constructor also asserts.
        // An expectation has no response time, so 0 is passed.
        assert receivedData.getType () == ValueType.uint16;

        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.subFunction = subFunction;
        this.radix = radix;
        this.data = data;
        this.result = new DiagnosticResult (this, receivedData, exception, 0);
        this.response = null;
    }

    //  -----------------------------------------------------------------------

    DiagnosticCommand (String name, String description, int slaveId,
    			       int subFunction, int radix, int data)
    {
        // Without an expected result, writeContent writes no result element, and equals matches
        // only other commands that also lack one.
        this.name = name;
        this.description = description;
        this.slaveId = slaveId;
        this.subFunction = subFunction;
        this.radix = radix;
        this.data = data;
        this.result = null;
        this.response = null;
   }

    //  -----------------------------------------------------------------------

    public final int getSlaveId ( )
    {
        return slaveId;
    }

    //  -----------------------------------------------------------------------

    public final int getSubFunction ( )
    {
        return subFunction;
    }

    //  -----------------------------------------------------------------------

    public final int getRadix ( )
    {
        return radix;
    }

    //  -----------------------------------------------------------------------

    public final int getData ( )
    {
        return data;
    }

    //  -----------------------------------------------------------------------

    public final DiagnosticResult	getResult ( )
    {
    	// Returns the actual response, not the expected result. getExpectedResult returns the
    	// expected one, and getActualResult returns the same value as this method.
    	return response;
    }

    //  -----------------------------------------------------------------------

    public final void setResponse (DiagnosticResult response)
    {
    	this.response = response;
    }

    //  -----------------------------------------------------------------------

    public final DiagnosticResult getExpectedResult ( )
    {
        return result;
    }

    //  -----------------------------------------------------------------------

    @Override public boolean equals (Object object)
    {
    	if (this == object)
    		return true;
    	if (object == null)
    		return false;
    	if (object.getClass () != getClass ())
    		return false;

    	DiagnosticCommand command = (DiagnosticCommand) object;

	    // The actual response takes no part in equality. Commands differing only in their last run
	    // are equal.
	    if (! command.name.equals (name))
		    return false;
	    if (! command.description.equals (description))
		    return false;
	    if (command.slaveId != slaveId)
	    	return false;
	    if (command.subFunction != subFunction)
	    	return false;
	    if (command.radix != radix)
	    	return false;
	    if (command.data != data)
	    	return false;
    	// A null expected result equals only another null one. Otherwise DiagnosticResult.equals
    	// decides.
    	if (result == null)
    	{
    		if (command.result != null)
    			return false;
        	return true;
    	}
    	return result.equals (command.result);
    }

    //  -----------------------------------------------------------------------

    @Override public int hashCode ( )
    {
    	// Hashes every field that equals compares except the expected result, using multiplier 29.
    	// Commands that differ only in their expected result get the same hash but are unequal,
    	// which the hashCode contract allows.
    	int result = 3;

    	result = result * 29 + name.hashCode ( );
    	result = result * 29 + description.hashCode ( );
    	result = result * 29 + slaveId;
    	result = result * 29 + subFunction;
    	result = result * 29 + radix;
    	result = result * 29 + data;

    	return result;
    }

    //  -----------------------------------------------------------------------

    @Override public String toString ( )
    {
    	return name;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getDescription ( )
    {
        return description;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getTitle ( )
    {
        return "8 Diagnostics";
    }

    //  -----------------------------------------------------------------------

    @Override
    public final String getKey ( )
    {
        return "cmd_8";
    }

    //  -----------------------------------------------------------------------

    @Override
    public final void execute (TransactionConnection connection,
    						   ExecutionContext       context)
    {
        try
        {
            // The request body is the sub-function followed by the data word, each written with
            // writeShort.
            ByteWriter writer = new ByteWriter ( );

            writer.writeShort (subFunction);
            writer.writeShort (data);

            Transaction trans;

            trans = connection.createTransaction (slaveId, 8,
            									  writer.toByteArray ( ));
            // onFinished must leave the transaction finished; the assertion checks this before the
            // failure and response are read.
            connection.onFinished (trans);
            assert trans.isFinished ( ) : trans.getState ( );
            TraceLog context2 = connection.getContext ( );
            // A separator is logged only when the connection has a trace log.
            if (context2 != null)
            	context2.logSeparator ( );
            ConnectionException failure = trans.getFailure ( );
            if (failure != null)
                throw failure;
            ModbusPdu response = trans.getResponse ( );

            // Strict checking requires length 4 exactly and the sub-function echoed in word 0,
            // otherwise protocol error C101 is raised. Lax checking only needs at least length 4,
            // so longer replies pass.
            if ((Boolean) context.getSettings ( ).getStrictChecking ( ).getValue ()
            ) {
                response.requireLength (4);
                if (response.getWord (0) != subFunction)
                  ErrorCodes.throwUncheckedProtocolException ("C101", "Wrong subfunction in response: " +
                                response.getWord (0) + " instead of " +
                                subFunction);
            }
            else
                response.requireMinLength (4);
            // The value read with getWord(2) becomes a uint16 reading, and the transaction's
            // duration becomes the response time.
            this.response = new DiagnosticResult (this, ValueType.uint16.fromRaw ((long) response.getWord (2)),
                                                  null, trans.getDurationNanos ( ));
        }
        catch (ConnectionException exception)
        {
            // On a ConnectionException, the actual result holds the uint16 ANY value, the
            // exception, and response time 0.
            response = new DiagnosticResult (this, ValueType.uint16.ANY, exception, 0);
        }
    }

    //  -----------------------------------------------------------------------

    @Override
    public final void writeContent (XmlElementWriter writer) throws IOException
    {
        // These tags match those in DiagnosticCommandBuilder.getChild. The radix is written as
        // text through RadixUtil.format, while the data word is always written in base 10.
        writer.writeText ("name", name);
        writer.writeText ("description", description);
        writer.writeLong ("slaveid", slaveId);
        writer.writeLong ("subfunction", subFunction);
        writer.writeText ("radix", RadixUtil.format (radix));
        writer.writeLong ("data", data, 10);

        // Written only when an expected result exists. The expected data is written as drcvddata
        // in base 10, which ResultBuilder2 also parses in base 10.
        if (result != null)
        {
            writer.openElement ("result");
            writer.writeItem ("drcvddata", (Pattern) result.response, 10);
            if (result.exception != null)
                ExceptionHandlers.writeException (writer, result.exception);
            writer.closeElement ("result");
        }
    }

    //  -----------------------------------------------------------------------

    public static ElementHandler newHandler (ValueSink  consumer,
    									     boolean     hasResult)
    {
        // hasResult makes the builder use the constructor with an expected result; without it, the
        // builder uses the one without.
        return new DiagnosticCommandBuilder (consumer, hasResult);
    }

    //  -----------------------------------------------------------------------

    @Override
    public final Result getActualResult()
    {
        return response;
    }

    //  -----------------------------------------------------------------------

}
