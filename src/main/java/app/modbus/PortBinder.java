/*
 * Stores a "port" element value as the local port on a master and as the remote port otherwise.
 * For example, 502 on a master sets localPort to 502.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for port
final class PortBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  PortBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    if (owner.settings.master) {
      owner.settings.localPort = (Integer)value;
    } else {
      owner.settings.remotePort = (Integer)value;
    }
  }
}
