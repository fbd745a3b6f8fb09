/*
 * Keeps the min text unparsed on the node; RegisterNode.setValue parses it later.
 */
package app.modbus;

import app.xml.ValueSink;

final class MinSetter implements ValueSink {
    private RegisterNode node;

    MinSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        node.minText = s;
    }
}
