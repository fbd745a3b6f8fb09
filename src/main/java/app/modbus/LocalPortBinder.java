/*
 * Writes the "localport" value into the settings. Its lower bound is 1 for a master and 0
 * otherwise, as set by ConnectionFieldResolver.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for local port
final class LocalPortBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  LocalPortBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    owner.settings.localPort = (Integer)value;
  }
}
