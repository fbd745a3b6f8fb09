package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.io.SerialConnection;

final class InterfaceSetter implements ValueSink {
    private ConnectionNode node;

    InterfaceSetter(ConnectionNode node) {
        this.node = node;
    }

    @Override
    public final void accept(Object arg) {
        String s = (String) arg;
        if (s.equals("socket") || s.equals("tcp")) {
            node.config.interfaceType = "tcp";

            // Default for this interface; a later "alwaysRespond" element
            // overrides it.
            node.config.alwaysRespond = true;
        }
        if (s.equals("udpsocket") || s.equals("udp")) {
            node.config.interfaceType = "udp";

            // Default for this interface; a later "alwaysRespond" element
            // overrides it.
            node.config.alwaysRespond = true;
        }
        if (s.equals("serial")) {
            if (!SerialConnection.isNativeAvailable()) {
                node.reporter.warn("I101",
                        "Serial comms not available");
            }
            else {
                node.config.interfaceType = "serial";

                // Default for this interface; a later "alwaysRespond" element
                // overrides it.
                node.config.alwaysRespond = false;
            }
        }
    }
}
