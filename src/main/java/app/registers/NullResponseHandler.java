/*
 * Listenable stub that calls each listener at once with a null exception, on both add and remove.
 */
package app.registers;

final class NullResponseHandler implements Listenable {

  NullResponseHandler(ModbusSlaveHandler outer) {}

  @Override
  public final void addListener(ResultHandler listener) {
    listener.onResult(null);
  }

  @Override
  public final void removeListener(ResultHandler listener) {
    listener.onResult(null);
  }
}
