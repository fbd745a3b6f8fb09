/*
 * Stores the slave id parsed from a slaveid element on the builder. The builder pairs it with a
 * handler for the range 0 to 255 and defaults to 1 when the element is absent.
 */
package app.modbus;

import app.xml.ValueSink;

final class SlaveIdSetter5 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    SlaveIdSetter5 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
    	Integer slaveId = (Integer) object;

    	owner.slaveId = slaveId;
    }

    //  -----------------------------------------------------------------------

}
