/*
 * Stores the unit text on the register, interned so equal unit strings share one instance.
 */
package app.modbus;

import app.xml.ValueSink;

final class UnitSetter implements ValueSink {
    private RegisterNode node;

    UnitSetter(RegisterNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        node.register.unit = s.intern();
    }
}
