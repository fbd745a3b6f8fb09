/*
 * Receives the Boolean parsed from a comparevalues element and stores it as the builder's valid
 * flag. When the flag is false, the builder's setValue drops any parsed received data.
 */
package app.modbus;

import app.xml.ValueSink;

final class CompareValuesSetter5 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    CompareValuesSetter5 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
    	Boolean valid = (Boolean) object;

    	owner.valid = valid;
    }

    //  -----------------------------------------------------------------------

}
