/*
 * Stores the packet mode string in the connection config, skipping empty text.
 */
package app.modbus;

import app.xml.ValueSink;

final class PacketSetter implements ValueSink {
    private ConnectionNode node;

    PacketSetter(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        // An empty element leaves the previous packet mode unchanged.
        if (!s.equals("")) {
            node.config.packetMode = s;
        }
    }
}
