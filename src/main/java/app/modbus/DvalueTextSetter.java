/*
 * Stores a string value as the register node's dvalue text, ignoring empty strings so any earlier
 * text is kept.
 */
package app.modbus;

import app.xml.ValueSink;

final class DvalueTextSetter implements ValueSink {
    private RegisterNode node;

    DvalueTextSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        if (!s.equals("")) {
            node.dvalueText = s;
        }
    }
}
