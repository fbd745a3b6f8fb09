/*
 * Stores the name element's text directly as the register's name.
 */
package app.modbus;

import app.xml.ValueSink;

final class NameSetter8 implements ValueSink {
    private RegisterNode node;

    NameSetter8(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        node.register.name = s;
    }
}
