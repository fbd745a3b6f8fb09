package app.modbus;

import app.registers.AddressMap;
import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ErrorCodes;
import app.registers.RegisterMap;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.ValueType;

/**
 * {@link RegisterMap} backed by an array of register values.
 *
 * @see RegisterMap
 */
public final class RegisterBank extends RegisterMap
{
	/** Array of registers. */
	private final Reading[] registers;

	/** Start address for the table. */
	private final int baseAddress;


	/**
	 * Constructor.
	 *
	 * @param baseAddress Start address for the table
	 *
	 * @param registers The array of registers
	 */
	public RegisterBank(int baseAddress, Reading[] registers)
	{
		super(new BigValueFlags(false, false, false), null /*printStream*/);
		this.baseAddress = baseAddress;
		this.registers = registers;
		AddressMap am = createAddressMap();
		// 65536 covers every 16-bit address, so coils and discrete inputs have no upper gap.
		am.getCoils().setCount(65536);
		am.getDiscreteInputs().setCount(65536);
	}

	@Override
	public final int getTypeSize(int address)
	{
		return 0;
	}

	@Override
	public final boolean isTypeSigned(int address)
	{
		return false;
	}

	@Override
	public final int getRadix(int address)
	{
		return 10;
	}

	public final int getFirstAddress()
	{
		return 0;
	}

	public final int getLastAddress()
	{
		return 0;
	}

	@Override
	public final void setLongValue(int address, long inValue)
		throws ConnectionException
	{
		try // conversion errors are ignored
		{
			// Addresses are relative to baseAddress. With base 100, address 103 uses registers[3],
			// and address 99 gives index -1, which lands in the catch below.
			int i = address - baseAddress;
			registers[i] = ValueType.int1.fromLong(inValue);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			ErrorCodes.throwProtocolException(null,
				"No register at address " + address);
		}
		catch (ValueException r)
		{
		}
	}

	@Override
	public final long getLongValue(int address) throws ConnectionException
	{
		try
		{
			// May be index OOB
			int i = address - baseAddress;
			return registers[i].getLongValue();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			// This is expected to throw, so the AssertionError below is reached only if it
			// returns.
			ErrorCodes.throwProtocolException("R101",
				"No register at address " + address);
		}
		// Dummy return for compiler
		throw new AssertionError("Unreachable");
	}
}
