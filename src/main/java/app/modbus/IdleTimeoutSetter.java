/*
 * Stores a parsed Integer as the idle timeout in the owning connection's config.
 */
package app.modbus;

import app.xml.ValueSink;

final class IdleTimeoutSetter implements ValueSink {
    private ConnectionNode node;

    IdleTimeoutSetter(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        final Integer i = (Integer) arg;
        node.config.idleTimeout = i;
    }
}
