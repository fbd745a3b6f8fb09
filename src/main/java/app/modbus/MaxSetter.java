/*
 * Keeps the max text unparsed on the node; RegisterNode.setValue parses it later.
 */
package app.modbus;

import app.xml.ValueSink;

final class MaxSetter implements ValueSink {
    private RegisterNode node;

    MaxSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        node.maxText = s;
    }
}
