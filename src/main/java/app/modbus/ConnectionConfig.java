package app.modbus;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.xml.ElementHandler;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import java.io.IOException;
import uk.co.norrotec.util.Reporter;

/**
 * Parameters for connections.
 */
public final class ConnectionConfig implements XmlWritable {
    public static final String[] PACKET_MODES = {
            "tcp", "rtu", "ascii"
    };
    final SerialSettings serialConfig;
    final SocketSettings socketConfig;
    final ConnectionSettings udpConfig;
    String interfaceType;
    String packetMode;
    int eomTimeout;
    boolean alwaysRespond;
    int idleTimeout;

    private final ChangeNotifier observers;

    /**
     * Create a set of default connection parameters.
     */
    public ConnectionConfig(boolean listener) {
        socketConfig = new SocketSettings(listener);
        udpConfig = new ConnectionSettings(listener);
        serialConfig = new SerialSettings();
        interfaceType = "tcp";
        packetMode = "tcp";
        eomTimeout = 100;
        alwaysRespond = true;
        idleTimeout = 0;
        observers = new ChangeNotifier();
    }

    public final SocketSettings getSocket() {
        return socketConfig;
    }

    public final ConnectionSettings getUdp() {
        return udpConfig;
    }

    public final SerialSettings getSerial() {
        return serialConfig;
    }

    public final String getInterface() {
        return interfaceType;
    }

    public final void setInterface(final String type) {
        if (!type.equals(interfaceType)) {
            interfaceType = type;
        }
    }

    public final String getPacket() {
        return packetMode;
    }

    /**
     * Set the mode for packing requests and replies into packets.
     * 
     * @param name A string identifying the mode.
     */
    public final void setPacket(final String name) {
        if (!name.equals(packetMode)) {
            packetMode = name;
        }
    }

    /**
     * Get the end-of-message timeout.
     * 
     * @return The end-of-message timeout.
     */
    public final int getEomTimeout() {
        return eomTimeout;
    }

    /**
     * Set the end-of-message timeout.
     * 
     * @param millis The end-of-message timeout.
     */
    public final void setEomTimeout(final int millis) {
        if (millis != eomTimeout) {
            eomTimeout = millis;
        }
    }

    /**
     * Check to see if we will always respond to incoming packets.
     * 
     * @return True if we will always respond to incoming packets.
     */
    public final boolean isAlwaysRespond() {
        return alwaysRespond;
    }

    /**
     * Set a flag to always respond to incoming packets.
     * 
     * @param flag A flag, true to always respond.
     */
    public final void setAlwaysRespond(final boolean flag) {
        if (flag != alwaysRespond) {
            alwaysRespond = flag;
        }
    }

    /**
     * Get the idle timeout.
     * 
     * @return The idle timeout.
     */
    public final int getIdleTimeout() {
        return idleTimeout;
    }

    /**
     * Set the idle timeout.
     * 
     * @param millis Idle timeout.
     */
    public final void setIdleTimeout(final int millis) {
        idleTimeout = millis;
    }

    @Override
    public final void writeContent(final XmlElementWriter xw)
            throws IOException {
        String str = interfaceType;
        if (str.equals("tcp"))
            str = "socket";
        else if (str.equals("udp"))
            str = "udp";
        xw.writeText("interface", str);
        xw.writeText("packet", packetMode);
        xw.writeLong("eomTimeout", eomTimeout);
        xw.writeBoolean("alwaysRespond", alwaysRespond);
        xw.writeLong("idleTimeout", idleTimeout);
        xw.openElement("interfaces");
        xw.writeElement("socket", socketConfig);
        xw.writeElement("udpsocket", udpConfig);
        xw.writeElement("serial", serialConfig);
        xw.closeElement("interfaces");
    }

    /**
     * Create an element handler for editing the contents of this object
     * from an XML element.
     * 
     * @param reporter The reporter for reporting any parser errors.
     * @return An object to handle the XML node.
     */
    public final ElementHandler createEditor(final Reporter reporter) {
        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        return new ConnectionNode(this, reporter);
    }

    public final void addObserver(final ChangeEventListener l) {
        observers.addListener(l);
    }

    public final void notifyChanged() {
        observers.fireStateChanged(this, false);
    }
}
