package app.registers;

/** Interface for getting access to a register bank. */

public interface RegisterBankProvider {
  ValueSource getRegisterBank(final int address) throws ConnectionException;
  
  BigValueFlags getByteOrder ();
}
