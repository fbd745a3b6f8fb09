/*
 * Stores a parsed Integer as the end-of-message timeout in the owning connection's config.
 */
package app.modbus;

import app.xml.ValueSink;

final class EomTimeoutSetter implements ValueSink {
    private ConnectionNode node;

    EomTimeoutSetter(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        final Integer i = (Integer) arg;
        node.config.eomTimeout = i;
    }
}
