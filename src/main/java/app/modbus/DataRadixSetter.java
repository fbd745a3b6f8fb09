/*
 * Parses radix text into the builder's radix; any text other than "10" also switches the builder's
 * type to its unsigned form, and "10U" is then parsed as "10".
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class DataRadixSetter implements ValueSink {
    private DataCommandBuilder builder;

    DataRadixSetter (DataCommandBuilder builder) {
	this.builder = builder;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	String text = (String)value;
	if (!text.equals ("10")) {
	    if (text.equals ("10U"))
		text = "10";
	    // This acts on the type set so far, so a type element handled after the radix replaces the
	    // unsigned type.
	    builder.type = builder.type.toUnsigned ();
	}
	builder.radix = RadixUtil.parse (text);
    }
}
