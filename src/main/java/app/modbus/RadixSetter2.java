/*
 * Parses the text of a radix element through RadixUtil.parse into the builder's radix, reading
 * "10U" as "10" first. senddata and rcvddata use the radix set when their tag starts.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class RadixSetter2 implements ValueSink
{
    private DiagnosticCommandBuilder owner;

    //  -----------------------------------------------------------------------

    RadixSetter2 (DiagnosticCommandBuilder owner)
    {
    	this.owner = owner;
    }

    //  -----------------------------------------------------------------------

    @Override public final void accept (Object object) throws ValueException
    {
		String radix = (String) object;
		
		if (radix.equals ("10U"))
		    radix = "10";
		owner.radix = RadixUtil.parse (radix);
    }

    //  -----------------------------------------------------------------------

}
