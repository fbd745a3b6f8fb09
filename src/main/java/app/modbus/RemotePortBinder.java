/*
 * Writes the "remoteport" value, which its handler limits to 1 through 65535, into the remote port
 * of the socket settings.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for remote port
final class RemotePortBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  RemotePortBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    owner.settings.remotePort = (Integer)value;
  }
}
