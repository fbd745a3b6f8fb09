/*
 * Stores the command name parsed from a name element on the builder, rejecting an empty name with
 * a ValueException. The builder's setValue separately rejects a command that never received a
 * name.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class NameSetter5 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    NameSetter5 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object) throws ValueException
    {
    	String name = (String) object;

    	if (name.equals (""))
    		throw new ValueException ("Name missing");
    	owner.name = name;
   }

    //  -----------------------------------------------------------------------

}
