/*
 * Stores a parsed Double as the register's scale on the owning node.
 */
package app.modbus;

import app.xml.ValueSink;

final class ScaleSetter implements ValueSink {
    private RegisterNode node;

    ScaleSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        Double d = (Double) arg;
        node.register.scale = d;
    }
}
