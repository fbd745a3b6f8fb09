package app.registers;

/** A controller for a Modbus register value. */
public interface Value {

  /** Survey the field contents */

  int size();

  boolean isValid();

  int position();

  boolean isExhausted();

  boolean hasMore();

  /** Access the value */

  int getShort();

  void putLong(long x);

  void putDouble(double x);

  long getLong();

  double getDouble();

  /** Access the field contents */

  int getByte();
}
