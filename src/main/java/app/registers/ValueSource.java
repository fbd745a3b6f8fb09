package app.registers;

/** Contents of the Modbus register areas. */
public interface ValueSource {

  /**
   * Creates a value controller attached to the specified location in the
   * register area.
   * 
   * @throws ConnectionException if the value cannot be created.
   */
  Value valueAt(int address) throws ConnectionException;
}
