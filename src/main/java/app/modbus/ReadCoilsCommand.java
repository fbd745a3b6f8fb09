/*
 * Represents a Modbus function 1 Read Coils request for one slave, start address and coil count.
 * It can hold two responses: an expected one built from parsed XML and an actual one set by
 * execute or setResult. execute reads the coils through a ModbusRequestSender configured from the
 * context settings. It stores either the readings with the sender's clock as the duration, or the
 * caught ConnectionException. writeContent writes the request fields and the expected response
 * back as the name, description, slaveid, address, count and result elements that ReadCoilsBuilder
 * reads.
 */
package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.ModbusRequestSender;
import app.registers.TransactionConnection;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueType;

public final class ReadCoilsCommand implements Command {
	public final int getSlaveId() {
		return slaveId;
	}

	public final int getAddress() {
		return address;
	}

	public final int getCount() {
		return count;
	}

	public final CommandResponse getResult() {
		return result;
	}

	public final void setResult(CommandResponse result) {
		this.result = result;
	}

	public final CommandResponse getResponse() {
		return response;
	}

	/*
	 * Fields.
	 */
	private final String name;
	private final String description;
	private final int slaveId;
	private final int address;
	private final int count;
	/**
	 * Holds the actual response from the latest execute or setResult; it is null before either
	 * runs.
	 */
	private CommandResponse result;
	/**
	 * Holds the expected response parsed with the command; it is null when the command was built
	 * without a result, and then writeContent writes no result element.
	 */
	private final CommandResponse response;

	/*
	 * Constructors.
	 */
	ReadCoilsCommand(String name, String description, int slaveId, int address, int count,
	                 ConnectionException failure, Reading[] values) {
		// Used when parsing with a result: the expected values and any failure are wrapped into
		// the response with a duration of 0.
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.address = address;
		this.count = count;
		this.response = new CommandResponse(this, values, failure, 0);
		this.result = null;
	}

	ReadCoilsCommand(String name, String desc, int slaveId, int address, int count) {
		this.name = name;
		this.description = desc;
		this.slaveId = slaveId;
		this.address = address;
		this.count = count;
		this.response = null;
		this.result = null;
	}

	/*
	 * Methods and Object overrides.
	 */
	@Override
	public final boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (o.getClass() != this.getClass())
			return false;

		ReadCoilsCommand other = (ReadCoilsCommand) o;

		if (! other.name.equals(this.name))
			return false;
		if (! other.description.equals(this.description))
			return false;
		if (other.slaveId != this.slaveId)
			return false;
		if (other.address != this.address)
			return false;
		if (other.count != this.count)
			return false;

		// Two commands match only if both lack an expected response or both expected responses are
		// equal. The actual result never affects equality.
		if (this.response == null) {
			if (other.response == null)
				return true;
			return false;
		}

		return this.response.equals(other.response);
	}

	@Override
	public final int hashCode() {
		// The hash covers only the request fields. Equal commands always have equal request
		// fields, so they hash alike even though responses are ignored here.
		int result;

		result = 87 + this.name.hashCode();
		result = 29 * result + this.description.hashCode();
		result = 29 * result + this.slaveId;
		result = 29 * result + this.address;
		result = 29 * result + this.count;

		return result;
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
		return "1 Read Coils";
	}

	@Override
	public final String getKey() {
		return "cmd_1";
	}

	/**
	 * The readings array is created before the try. The success response and the failure response
	 * therefore both carry this same array of count entries, shared with the register bank.
	 */
	@Override
	public final void execute(TransactionConnection tcn, ExecutionContext context)
		throws InterruptedException
	{
		final Reading[]			values = ValueType.int1.createArray(this.count);

		try {
			RegisterBank registerBank = new RegisterBank(this.address, values);
			int pduLimit;
			boolean checkCountLimits;
			boolean strictChecking;
			boolean allowLongMessages;

			// Each setting is read from the context at every execute, so changed settings apply to
			// the next run.
			SettingsModel settings = context.getSettings();
			pduLimit = (Integer) settings.getMaxPdu().getValue();
			checkCountLimits = (Boolean) settings.getCheckCountLimits().getValue();
			strictChecking = (Boolean) settings.getStrictChecking().getValue();
			allowLongMessages = (Boolean) settings.getAllowLongMessages().getValue();
			ModbusRequestSender sender =
						new ModbusRequestSender(registerBank,
												tcn,
												this.slaveId,
												pduLimit,
												checkCountLimits,
												strictChecking,
												allowLongMessages,
												false);
			sender.readCoils(this.address, this.count);
			// The duration comes from the sender's clock; a failed read records 0 instead.
			long duration = sender.getClock();
			this.result = new CommandResponse(this, values, null, duration);
		} catch (ConnectionException e) {
			this.result = new CommandResponse(this, values, e, 0);
		}
	}

	@Override
	public final void writeContent(XmlElementWriter writer) throws IOException {
		writer.writeText("name", this.name);
		writer.writeText("description", this.description);
		writer.writeLong("slaveid", this.slaveId);
		writer.writeLong("address", this.address);
		writer.writeLong("count", this.count);

		// Only the expected response is written. The actual result from execute is never
		// serialized, and neither is the compare-values flag.
		if (this.response != null) {
			writer.openElement("result");
			writer.writeBits("data", this.response.values);
			if (this.response.exception != null)
				ExceptionHandlers.writeException(writer, this.response.exception);
			writer.closeElement("result");
		}
	}

	/**
	 * getExpectedResult returns the parsed expectation and getResultData the executed result;
	 * either may be null.
	 */
	@Override
	public final Result getExpectedResult() {
		return this.response;
	}

	@Override
	public final Result getResultData() {
		return this.result;
	}
}
