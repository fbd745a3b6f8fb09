/*
 * Writes the string from a "localhost" element into the local host of the shared socket settings.
 */
package app.modbus;

import app.xml.ValueSink;

//!! Target binder for local host
final class LocalHostBinder implements ValueSink {
  private ConnectionFieldResolver owner;

  LocalHostBinder(ConnectionFieldResolver owner) {
    this.owner = owner;
  }

  @Override
  public void accept(Object value) {
    owner.settings.localHost = (String)value;
  }
}
