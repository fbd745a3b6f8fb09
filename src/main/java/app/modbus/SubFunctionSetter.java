/*
 * Stores the sub-function code parsed from a subfunction element on the builder. The builder pairs
 * it with a handler for the range 0 to 65535 and defaults to 1 when the element is absent.
 */
package app.modbus;

import app.xml.ValueSink;

final class SubFunctionSetter implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    SubFunctionSetter (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
    	Integer subFunction = (Integer) object;

    	owner.subFunction = subFunction;
    }

    //  -----------------------------------------------------------------------

}
