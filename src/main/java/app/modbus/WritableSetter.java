/*
 * Stores a parsed Boolean as the register's writable flag on the owning node.
 */
package app.modbus;

import app.xml.ValueSink;

final class WritableSetter implements ValueSink {
    private RegisterNode node;

    WritableSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        final Boolean b = (Boolean) arg;
        node.register.writable = b;
    }
}
