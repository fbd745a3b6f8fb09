/*
 * Stores the string parsed from a description element as the builder's description. Unlike the
 * name setter, it does not reject an empty value, so the builder's default can stand.
 */
package app.modbus;

import app.xml.ValueSink;

final class DescriptionSetter5 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    DescriptionSetter5 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object)
    {
    	String description = (String) object;

    	owner.description = description;
    }

    //  -----------------------------------------------------------------------

}
