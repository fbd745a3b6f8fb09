/*
 * Stores the integer parsed from a senddata element as the builder's request data word. It writes
 * the same field as DataSetter2, so whichever of the two elements comes later wins.
 */
package app.modbus;

import app.xml.ValueSink;

final class SendDataSetter implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    SendDataSetter (DiagnosticCommandBuilder owner)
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
