/*
 * Stores a parsed Integer as the register address held by the owning RegisterNode.
 */
package app.modbus;

import app.xml.ValueSink;

final class AddressSetter4 implements ValueSink {
    private RegisterNode node;

    AddressSetter4(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        final Integer i = (Integer) arg;
        node.register.address = i;
    }
}
