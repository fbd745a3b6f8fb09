/*
 * Walks the elements of one register bank and tracks the current element index, byte offset and
 * number of steps taken. Each advance reads the current element's size, adds it to the byte offset
 * and moves the index by the register count that the byte order reports.
 */
package app.registers;

final class TransferCursor {
  
  int registerAddress;
  int elementIndex;
  int byteOffset;
  private int stepCount;
  final RegisterTransfer owner;

  TransferCursor(
          final RegisterTransfer owner,
          final int address,
          final int index) 
  {
    this.owner = owner;
    registerAddress = address;
    elementIndex = index;
    byteOffset = 0;
    stepCount = 0;
  }
  
  /**
   * Returns the size in bytes of the underlying {@link Value} object. 
   * @return
   *          the size corresponding to {@link Value#size()}
   */
  final int getSize() throws ConnectionException {
    try {
      final ValueSource registerBank = owner.registerBankProvider.getRegisterBank(registerAddress);
      final Value value = registerBank.valueAt(elementIndex);
      return value.size();
    } catch (ConnectionException e) {
      // A failed bank lookup is reported as protocol error M013, naming the address and element
      // index.
      ErrorCodes.throwProtocolException("M013", "No file register at"
          + " address " + registerAddress + ":" + elementIndex);
      throw new AssertionError("Unreachable"); // javac isn't bright enough to recognise the preceding line
    }
  }

  final int getPosition() {
    if (owner.registerBankProvider.getByteOrder().isMultiWord())
      return (byteOffset + 1) / 2;
    else
      return stepCount;
  }

  final void advance() throws ConnectionException {
    final int size = getSize();
    assert size != 0;
    byteOffset += size;
    // The index moves by registers, not bytes.
    elementIndex += owner.registerBankProvider.getByteOrder().registerCount(size);
    stepCount++;
  }
}
