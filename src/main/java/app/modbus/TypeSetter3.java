/*
 * Converts the type text with Register.parseType and stores the result on the node, propagating
 * any ValueException.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;

final class TypeSetter3 implements ValueSink {
    private RegisterNode node;

    TypeSetter3(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) throws ValueException {
        String s = (String) arg;
        node.type = Register.parseType(s);
    }
}
