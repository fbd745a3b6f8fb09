/*
 * Turns a radix element's text into the register command builder's radix and may switch its type
 * to unsigned. It changes whatever type has been set so far, so the type element must come before
 * it.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

/** Sets radix. */

final class RadixSetter3
    implements ValueSink {

    private RegisterCommandBuilder owner;

    RadixSetter3 (RegisterCommandBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value)
        throws ValueException {
        String text = (String) value;

        // Only "10" keeps a signed type; "10U" gives radix 10 on the unsigned type, and any other
        // text makes the type unsigned before it is parsed.
        if (text.equals ("10")) {
            // Signed decimal: the type stays as it is
        } else if (text.equals ("10U")) {
            text = "10";
            owner.type = owner.type.toUnsigned ();
        } else {
            owner.type = owner.type.toUnsigned ();
        }
        owner.radix = RadixUtil.parse (text);
    }

}
