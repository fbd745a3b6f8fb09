/*
 * Collects the child elements of a diagnostics command element and builds a DiagnosticCommand from
 * them. getChild maps tag names, ignoring case, to value handlers, and each handler's setter
 * writes one package-private field here. A nested result element goes to ResultBuilder2, whose
 * setters fill receivedData and exception. setValue checks the element's own text and the name,
 * builds the command with or without an expected result according to hasResult, and passes it to
 * the consumer. The senddata and rcvddata handlers take the radix current when their tag is met,
 * so a radix element must come before them.
 */
package app.modbus;

import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;
import app.registers.ConnectionException;
import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import app.xml.ValueSink;

final class DiagnosticCommandBuilder extends BaseElementHandler
{
    String	    		   name;
    String	    		   description;
    int			     	   slaveId;
    int			           subFunction;
    int			           radix;
    int			           data;
    boolean                valid;
    Pattern                receivedData;
    ConnectionException    exception;

    private final ValueSink   consumer;
    private final boolean     hasResult;

    DiagnosticCommandBuilder (ValueSink   consumer,
                              boolean     hasResult)
    {
        this.consumer = consumer;
        this.hasResult = hasResult;
        name = "";
        description = "";
        // Defaults apply when a tag is absent: slave 1, sub-function 1, radix 10, data 0,
        // comparison on, and received data ValueType.uint16.any.
        slaveId = 1;
        subFunction = 1;
        radix = 10;
        data = 0;
        valid = true;
        receivedData = ValueType.uint16.any;
        assert receivedData.getType () == ValueType.uint16;
        exception = null;
    }

    @Override
    public final ElementHandler getChild (String tag)
    {
            if (tag.equalsIgnoreCase ("name"))
                return new EnumeratedStringHandler (new NameSetter5 (this));
            if (tag.equalsIgnoreCase ("description"))
                return new EnumeratedStringHandler (new DescriptionSetter5 (this));
            if (tag.equalsIgnoreCase ("slaveid"))
                return new RangedIntHandler (0, 255, new SlaveIdSetter5 (this));
            if (tag.equalsIgnoreCase ("subfunction"))
                return new RangedIntHandler (0, 65535, new SubFunctionSetter (this));
            if (tag.equalsIgnoreCase ("radix"))
                return new EnumeratedStringHandler (new RadixSetter2 (this));
            if (tag.equalsIgnoreCase ("data"))
                return new RangedIntHandler (0, 65535, new DataSetter2 (this));
            // senddata writes the same data field as data but is parsed in the radix already read.
            // If both elements appear, the later one wins.
            if (tag.equalsIgnoreCase ("senddata"))
                return new RangedIntHandler (0, 65535, radix, new SendDataSetter (this));
            if (tag.equalsIgnoreCase ("comparevalues"))
                return new BooleanHandler (new CompareValuesSetter5 (this));
            if (tag.equalsIgnoreCase ("result"))
                return new ResultBuilder2 (this);
    
            // Tags not listed here get no handler.
            return null;
    }
    
    //  -----------------------------------------------------------------------
  
    @Override
    public final void setValue (String str) throws ValueException
    {
        // The command element may hold only child elements, so any text of its own is rejected.
        if (!str.equals (""))
            throw new ValueException ("Value not allowed");
        // NameSetter5 rejects an empty name element; this check catches a command that had no name
        // element at all.
        if (name.equals (""))
            throw new ValueException ("<name> missing");
        if (hasResult)
        {
          // A recorded exception, or comparevalues set to false, discards the parsed received data
          // in favour of ValueType.uint16.any.
          if (exception != null || !valid)
            receivedData = ValueType.uint16.any;

          assert receivedData.getType () == ValueType.uint16;
          DiagnosticCommand command =
                      new DiagnosticCommand (name, description, slaveId, subFunction, radix,
                                data, exception, receivedData);
	        consumer.accept (command);
        }
        else
        {
          DiagnosticCommand command =
            new DiagnosticCommand (name, description, slaveId, subFunction, radix, data);
	        consumer.accept (command);
        }
    }

    //  -----------------------------------------------------------------------
}
