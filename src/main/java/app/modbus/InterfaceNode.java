/*
 * Handles the interfaces element by handing each known child a handler bound to one settings
 * object held in the parent connection's config.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;

final class InterfaceNode extends BaseElementHandler {
    private ConnectionNode node;

    InterfaceNode(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final ElementHandler getChild(String name) {
        if (name.equalsIgnoreCase("socket")) {
            final SocketSettings settings = node.config.socketConfig;
            return new ConnectionFieldResolver(settings);
        }
        else if (name.equalsIgnoreCase("udpsocket")) {
            final ConnectionSettings settings = node.config.udpConfig;
            return new ConnectionSettingsElementHandler(settings);
        }
        else if (name.equalsIgnoreCase("serial")) {
            final SerialSettings settings = node.config.serialConfig;
            return new SerialSettingsHandler(settings);
        }
        else {
            return null;
        }
    }
}
