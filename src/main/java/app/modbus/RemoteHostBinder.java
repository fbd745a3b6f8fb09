/*
 * Writes the string from a "remotehost" element into the remote host, overwriting any "host" value
 * bound earlier on a non-master.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for remote host
final class RemoteHostBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  RemoteHostBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    owner.settings.remoteHost = (String)value;
  }
}
