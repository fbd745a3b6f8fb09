package app.modbus;

import java.io.IOException;
import java.util.Arrays;

import app.registers.BigValueFlags;
import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

/**
 * Writes consecutive holding registers (function 16).
 */

public final class WriteMultipleRegistersCommand implements Command {
	private final String name;
	private final String description;
	private final int slaveId;
	private final int address;
	private final ValueType dataType;
	/** The radix in which the values are shown. */
	private final int radix;
	private final Reading[] values;
	private ExceptionHandlers result;
	private final ExceptionHandlers expected;

	WriteMultipleRegistersCommand(String name, String description,
		int slaveId, int address, ValueType dataType, int radix,
		Reading[] values, ConnectionException exception) {
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.address = address;
		this.dataType = dataType;
		this.radix = radix;
		this.values = values;
		this.expected = ExceptionHandlers.forError(exception);
		this.result = null;
	}

	WriteMultipleRegistersCommand(String name, String description,
		int slaveId, int address, ValueType dataType, int radix,
		Reading[] values) {
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.address = address;
		this.dataType = dataType;
		this.radix = radix;
		this.values = values;
		this.expected = null;
		this.result = null;
	}

	public final int getSlaveId() {
		return this.slaveId;
	}

	public final int getAddress() {
		return this.address;
	}

	public final ValueType getDataType() {
		return this.dataType;
	}

	/**
	 * Get the radix in which the values are shown.
	 * 
	 * @return the radix.
	 */

	public final int getRadix() {
		return this.radix;
	}

	public final Reading[] getValues() {
		return this.values;
	}

	public final void setResult(ExceptionHandlers result) {
		this.result = result;
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || other.getClass() != getClass())
			return false;

		WriteMultipleRegistersCommand that = (WriteMultipleRegistersCommand) other;
		if (!that.name.equals(this.name)
			|| !that.description.equals(this.description)
			|| that.slaveId != this.slaveId
			|| that.address != this.address
			|| that.dataType != this.dataType
			|| that.radix != this.radix
			|| !Arrays.equals(that.values, this.values))
			return false;
		if (this.expected == null)
			return that.expected == null;
		return this.expected.equals(that.expected);
	}

	@Override
	public final int hashCode() {
		int hash = 87;
		hash = hash * 29 + this.name.hashCode();
		hash = hash * 29 + this.description.hashCode();
		hash = hash * 29 + this.slaveId;
		hash = hash * 29 + this.address;
		hash = hash * 29 + this.dataType.hashCode();
		hash = hash * 29 + this.radix;
		hash = hash * 29 + Arrays.hashCode(this.values);
		return hash;
	}

	@Override
	public final String toString() {
		return this.name;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

	@Override
	public final String getTitle() {
		return "16 Write Multiple Holding Registers";
	}

	@Override
	public final String getKey() {
		return "cmd_16";
	}

	@Override
	public final void execute(TransactionConnection connection,
		ExecutionContext context) throws InterruptedException {
		try {
			BigValueFlags flags = context.getValueFlagsSetting().getCurrent();
			SettingsModel settings = context.getSettings();
			int maxPdu = (Integer) settings.getMaxPdu().getValue();
			boolean checkCounts = (Boolean) settings.getCheckCountLimits().getValue();
			boolean strict = (Boolean) settings.getStrictChecking().getValue();
			boolean allowLong = (Boolean) settings.getAllowLongMessages().getValue();
			RawRegisterBlock block = new RawRegisterBlock(flags, this.dataType,
				this.radix, this.address, this.values.clone());
			ModbusRequestSender sender = new ModbusRequestSender(block,
				connection, this.slaveId, maxPdu, checkCounts, strict,
				allowLong, false);
			sender.writeMultipleRegisters(this.address, this.values.length);
			this.result = ExceptionHandlers.forTimestamp(sender.getClock());
		}
		catch (ConnectionException error) {
			this.result = ExceptionHandlers.forError(error);
		}
	}

	@Override
	public final void writeContent(XmlElementWriter writer) throws IOException {
		writer.writeText("name", this.name);
		writer.writeText("description", this.description);
		writer.writeLong("slaveid", this.slaveId);
		writer.writeLong("address", this.address);
		writer.writeText("type", this.dataType.toString());
		writer.writeText("radix", RadixUtil.format(this.radix));
		writer.writeValues("values", this.values, this.radix);
		if (this.expected != null)
			writer.writeElement("result", this.expected);
	}

	@Override
	public final Result getResult() {
		return this.result;
	}

	@Override
	public final Result getExpectedResult() {
		return this.expected;
	}
}
