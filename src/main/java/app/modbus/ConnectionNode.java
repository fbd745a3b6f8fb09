/*
 * Reads a connection element into a shared ConnectionConfig by returning a handler for each known
 * child element, matched case-insensitively. Each handler's setter writes its parsed value
 * straight into the config. When the element ends, the config is told to notify its listeners.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.BooleanHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;
import uk.co.norrotec.util.Reporter;

final class ConnectionNode extends BaseElementHandler {
    final ConnectionConfig config;
    final Reporter reporter;

    ConnectionNode(ConnectionConfig config, Reporter reporter) {
        this.config = config;
        this.reporter = reporter;
    }

    @Override
    public final ElementHandler getChild(String name) {
        if (name.equalsIgnoreCase("interfaces")) {
            return new InterfaceNode(this);
        }
        if (name.equalsIgnoreCase("interface")) {
            String[] choices =
            {
                    "socket", "udpsocket", "serial", "tcp", "udp"
            };
            return new EnumeratedStringHandler(
                    choices, new InterfaceSetter(this));
        }
        if (name.equalsIgnoreCase("packet")) {
            return new EnumeratedStringHandler(
                    ConnectionConfig.PACKET_MODES,
                    new PacketSetter(this));
        }
        if (name.equalsIgnoreCase("eomTimeout")) {
            // End-of-message timeout is bounded to 1..10000, so zero is rejected here. Idle
            // timeout below allows 0 up to Integer.MAX_VALUE.
            return new RangedIntHandler(1, 10000, new EomTimeoutSetter(this));
        }
        if (name.equalsIgnoreCase("alwaysRespond")) {
            return new BooleanHandler(new AlwaysRespondSetter(this));
        }
        if (name.equalsIgnoreCase("idleTimeout")) {
            return new RangedIntHandler(0, Integer.MAX_VALUE,
                    new IdleTimeoutSetter(this));
        }
        return null;
    }

    @Override
    public final void setValue(String value) {
        int n = config.socketConfig.getIdleTimeout();
        if (n >= 0) {
            config.idleTimeout = n;
        }
    }

    @Override
    public final void finish() {
        config.notifyChanged();
    }
}
