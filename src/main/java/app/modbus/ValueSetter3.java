/*
 * Keeps non-empty value text on the node for deferred parsing in RegisterNode.setValue.
 */
package app.modbus;

import app.xml.ValueSink;

final class ValueSetter3 implements ValueSink {
    private RegisterNode node;

    ValueSetter3(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        // An empty element leaves valueText unchanged, null by default.
        if (!s.equals("")) {
            node.valueText = s;
        }
    }
}
