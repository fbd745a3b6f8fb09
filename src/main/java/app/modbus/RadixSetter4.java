/*
 * Keeps the radix text on the node for RegisterNode.setValue to interpret.
 */
package app.modbus;

import app.xml.ValueSink;

final class RadixSetter4 implements ValueSink {
    private RegisterNode node;

    RadixSetter4(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        node.radixText = s;
    }
}
