/*
 * Stores the exception parsed from a result's exception element on the command builder. The
 * builder's setValue then puts it into the expected result and replaces any parsed received data
 * with the wildcard.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ExceptionSetter3 implements ValueSink
{
    private ResultBuilder2 resultBuilder;

    //  -----------------------------------------------------------------------

    ExceptionSetter3 (ResultBuilder2 resultBuilder)
    {
    	this.resultBuilder = resultBuilder;
    }

    //  -----------------------------------------------------------------------

    @Override
    public final void accept (Object object)
    {
        resultBuilder.builder.exception = (ConnectionException) object;
    }

    //  -----------------------------------------------------------------------

}
