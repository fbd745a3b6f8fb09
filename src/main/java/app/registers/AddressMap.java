package app.registers;

import uk.co.norrotec.util.ValueException;

/**
 * Describes the four address ranges: coils (read/write bits), discrete
 * inputs (read-only bits), input registers (read-only words) and holding
 * registers (read/write words).
 */
public class AddressMap implements Cloneable {

  private final AddressRange coils;
  private final AddressRange discreteInputs;
  private final AddressRange inputRegisters;
  private final AddressRange holdingRegisters;
  private boolean            broadcastEnabled;
  private boolean            exceptionsEnabled;
  private int                coilStart;
  private int                registerStart;
  private int                coilWindow;
  private int                registerWindow;
  private int                clearCounter;
  private boolean            testerMode;
  private boolean            byteSwap;

  /**
   * Constructor creates an instance with the default ranges and settings.
   */
  public AddressMap() {
    coils = new AddressRange(this, "Coil", 0x0000, 0x0000, 1);
    discreteInputs = new AddressRange(this, "Discrete Input", 0x0000, 0x0000, 1);
    inputRegisters = new AddressRange(this, "Input Register", 0x0000, 0x10000, 1);
    holdingRegisters = new AddressRange(this, "Holding Register", 0x0000, 0x10000, 1);
    broadcastEnabled = true;
    exceptionsEnabled = false;
    coilStart = -1;
    registerStart = -1;
    coilWindow = 1;
    registerWindow = 2;
  }

  /**
   * Create an instance using existing register address information.
   *
   * @param coils is the coil address range.
   * @param discrete is the discrete input address range.
   * @param input is the input register address range.
   * @param holding is the holding register address range.
   * @param broadcast is true to enable broadcasts.
   * @param exceptions is true to enable exception response.
   */
  private AddressMap(AddressRange coils, AddressRange discrete, AddressRange input,
                     AddressRange holding, boolean broadcast, boolean exceptions) {
    this.coils = coils.copy();
    discreteInputs = discrete.copy();
    inputRegisters = input.copy();
    holdingRegisters = holding.copy();
    broadcastEnabled = broadcast;
    exceptionsEnabled = exceptions;
  }

  /**
   * Constructs a copy of this object.
   *
   * @return a copy of this object.
   */
  public final AddressMap copy() {
    AddressMap map = new AddressMap(coils, discreteInputs, inputRegisters,
                                    holdingRegisters, broadcastEnabled, exceptionsEnabled);
    map.coilStart = coilStart;
    map.coilWindow = coilWindow;
    map.registerStart = registerStart;
    map.registerWindow = registerWindow;
    return map;
  }

  /**
   * @return a reference to the coil register range descriptor.
   */
  public final AddressRange getCoils() {
    return coils;
  }

  /**
   * @return a reference to the discrete input range descriptor.
   */
  public final AddressRange getDiscreteInputs() {
    return discreteInputs;
  }

  /**
   * @return a reference to the input register range descriptor.
   */
  public final AddressRange getInputRegisters() {
    return inputRegisters;
  }

  /**
   * @return a reference to the holding register range descriptor.
   */
  public final AddressRange getHoldingRegisters() {
    return holdingRegisters;
  }

  /**
   * Returns true if broadcasts are enabled.
   * 
   * @return modifiable flag.
   */
  public final boolean isBroadcastEnabled() {
    return broadcastEnabled;
  }

  /**
   * Controls broadcast responses.
   * 
   * @param broadcastEnabled may be set to true (default) to allow broadcast
   *          responses.
   */
  public final void setBroadcastEnabled(boolean broadcastEnabled) {
    this.broadcastEnabled = broadcastEnabled;
  }

  /**
   * Returns true if exception response required.
   * 
   * @return modifiable flag.
   */
  public final boolean isExceptionsEnabled() {
    return exceptionsEnabled;
  }

  /**
   * Controls exception responses.
   * 
   * @param exceptionsEnabled may be set to true to cause exception
   *          responses; default is false.
   */
  public final void setExceptionsEnabled(boolean exceptionsEnabled) {
    this.exceptionsEnabled = exceptionsEnabled;
  }

  /**
   * Sets the diagnostic counter setting ("diagnostic" in the slave configuration).
   *
   * @param counter the counter setting, -1 for none.
   */
  public final void clearCounter(int counter) {
    clearCounter = counter;
  }

  /**
   * Sets tester mode ("bit_reverse" in the slave configuration).
   *
   * @param testerMode true to set tester mode.
   */
  public final void setTesterMode(Boolean testerMode) {
    this.testerMode = testerMode;
  }

  /**
   * Sets byte swapping ("byte_swap" in the slave configuration).
   *
   * @param byteSwap true to swap bytes.
   */
  public final void setByteSwap(Boolean byteSwap) {
    this.byteSwap = byteSwap;
  }

  /**
   * Returns coilStart.
   *
   * @return Returns coilStart.
   */
  public final int getCoilStart() {
    return coilStart;
  }

  /**
   * Sets coilStart.
   *
   * @param coilStart The coilStart to set.
   */
  public final void setCoilStart(int coilStart) {
    this.coilStart = coilStart;
  }

  /**
   * Returns registerStart.
   *
   * @return Returns registerStart.
   */
  public final int getRegisterStart() {
    return registerStart;
  }

  /**
   * Sets registerStart.
   *
   * @param registerStart The registerStart to set.
   */
  public final void setRegisterStart(int registerStart) {
    this.registerStart = registerStart;
  }

  /**
   * Sets the coil register address match window code.
   *
   * @param window 0 selects a window of 8 addresses, any other value 1.
   */
  final void setCoilWindow(int window) {
    coilWindow = window;
  }

  /**
   * Sets the register address match window size code.
   *
   * @param window 0 selects a window of 16 addresses, 1 selects 2, any
   *          other value 1.
   */
  final void setRegisterWindow(int window) {
    registerWindow = window;
  }

  /**
   * Returns the coil register address match window size code
   *
   * @return 0 for a window of 8 addresses, any other value for 1.
   */
  final int getCoilWindow() {
    return coilWindow;
  }

  /**
   * Returns the register address match window size code
   *
   * @return 0 for a window of 16 addresses, 1 for 2, any other value for 1.
   */
  final int getRegisterWindow() {
    return registerWindow;
  }

  /**
   * Returns true if addr is within the coil range.

   * @param addr is the address to be tested.
   * @return true if addr is within the coil range.
   */
  final boolean isInCoilRange(int addr) {
    if (coilStart < 0)
      return false;

    if (addr < coilStart)
      return false;

    int n = addr - coilStart;
    int w = (coilWindow == 0) ? 8 : 1;

    if (n >= w)
      return false;
    return true;
  }

  /**
   * Returns true if addr is within the register range.

   * @param addr is the address to be tested.
   * @return true if addr is within the register range.
   */
  final boolean isInRegisterRange(int addr) {
    if (registerStart < 0)
      return false;

    if (addr < registerStart)
      return false;

    int n = addr - registerStart;
    int w = (registerWindow == 0) ? 16 : (registerWindow == 1) ? 2 : 1;

    if (n >= w)
      return false;
    return true;
  }

  /**
   * @param addr is the Modbus address to be tested.
   * @return true if the specified value lies in the coil address range.
   */
  final boolean isCoilAddress(int addr) {
    return coils.contains(addr);
  }

  /**
   * @param addr is the Modbus address to be tested.
   * @return true if the specified value lies in the discrete input address
   *         range.
   */
  final boolean isDiscreteInputAddress(int addr) {
    return discreteInputs.contains(addr);
  }

  /**
   * Finds the address range which contains the specified address.
   *
   * @param addr is the address to match.
   * @return a reference to the address range descriptor, or null if addr is
   *         not in a range.
   */
  final AddressRange areaOf(int addr) {
    if (holdingRegisters.contains(addr))
      return holdingRegisters;
    if (inputRegisters.contains(addr))
      return inputRegisters;
    if (isCoilAddress(addr))
      return coils;
    if (isDiscreteInputAddress(addr))
      return discreteInputs;
    return null;
  }

  /**
   * Validates the configured areas.
   * 
   * @throws ValueException if any range is invalid.
   */
  final void validateAll() throws ValueException {
    holdingRegisters.checkSize();
    inputRegisters.checkSize();
    coils.checkSize();
    discreteInputs.checkSize();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof AddressMap))
      return false;
    AddressMap map = (AddressMap) obj;
    if (!holdingRegisters.equals(map.holdingRegisters))
      return false;
    if (!inputRegisters.equals(map.inputRegisters))
      return false;
    if (!coils.equals(map.coils))
      return false;
    if (!discreteInputs.equals(map.discreteInputs))
      return false;
    if (broadcastEnabled != map.broadcastEnabled)
      return false;
    if (exceptionsEnabled != map.exceptionsEnabled)
      return false;
    if (coilStart != map.coilStart)
      return false;
    if (registerStart != map.registerStart)
      return false;
    return true;
  }

  @Override
  public int hashCode() {
    return holdingRegisters.hashCode() ^ inputRegisters.hashCode() ^
           coils.hashCode() ^ discreteInputs.hashCode() ^
           (broadcastEnabled ? 1 : 0) ^ (exceptionsEnabled ? 1 : 0);
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    b.append("[AddressMap ");
    b.append(holdingRegisters.toString());
    b.append(" ");
    b.append(inputRegisters.toString());
    b.append(" ");
    b.append(coils.toString());
    b.append(" ");
    b.append(discreteInputs.toString());
    b.append(" ");
    b.append(broadcastEnabled);
    b.append(" ");
    b.append(exceptionsEnabled);
    b.append(" ");
    b.append(coilStart);
    b.append(" ");
    b.append(registerStart);
    b.append("]");
    return b.toString();
  }

  @Override
  public Object clone() {
    return copy();
  }
}
