/*
 * Stores a parsed Boolean as the alwaysRespond flag in the owning connection's config.
 */
package app.modbus;

import app.xml.ValueSink;

final class AlwaysRespondSetter implements ValueSink {
    private ConnectionNode node;

    AlwaysRespondSetter(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        final Boolean b = (Boolean) arg;
        node.config.alwaysRespond = b;
    }
}
