/*
 * Stores a parsed Double as the register's offset on the owning node.
 */
package app.modbus;

import app.xml.ValueSink;

final class OffsetSetter implements ValueSink {
    private RegisterNode node;

    OffsetSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        Double d = (Double) arg;
        node.register.offset = d;
    }
}
