/*
 * Receives the integer parsed from a data element and stores it as the request data word on the
 * builder, which pairs this setter with a handler given the range 0 to 65535.
 */
package app.modbus;

import app.xml.ValueSink;

final class DataSetter2 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    DataSetter2 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
    	Integer data = (Integer) object;

    	owner.data = data;
    }

    //  -----------------------------------------------------------------------

}
