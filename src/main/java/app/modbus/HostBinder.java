/*
 * Stores a "host" element value as the local host on a master and as the remote host otherwise.
 * The value arrives as a String from EnumeratedStringHandler.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for host
final class HostBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  HostBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    if (owner.settings.master) {
      owner.settings.localHost = (String)value;
    } else {
      owner.settings.remoteHost = (String)value;
    }
  }
}
