/*
 * Writes the parsed idle timeout, which its handler has already limited to 0 through
 * Integer.MAX_VALUE, into the socket settings.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for idle timeout
final class IdleTimeoutBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  IdleTimeoutBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    owner.settings.idleTimeout = (Integer)value;
  }
}
