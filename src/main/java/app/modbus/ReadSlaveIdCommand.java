/*
 * Represents a Modbus function 17 Report Slave ID request and holds two responses, like the coils
 * command: an expected one parsed from XML and an actual one set by execute. execute builds a raw
 * transaction with function code 0x11 and an empty payload and passes it to the connection's
 * onFinished, after which it must be finished. It then takes a byte count from the first response
 * byte and turns that many following bytes into readings. Settings decide how that count is
 * checked. Any ConnectionException becomes a failed response with no readings and a zero duration.
 */
package app.modbus;

import java.io.IOException;

import app.registers.ConnectionException;
import app.registers.ModbusPdu;
import app.registers.TraceLog;
import app.registers.Transaction;
import app.registers.TransactionConnection;
import app.xml.ElementHandler;
import app.xml.ValueSink;
import app.xml.XmlElementWriter;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

/**
 * <p>
 * Class to represent a Modbus 17 Report Slave ID command.</p>
 */
public class ReadSlaveIdCommand implements Command {

	/**
	 * Gets slaveId.
	 *
	 * @return the slaveId
	 */
	public final int getSlaveId() {
		return this.slaveId;
	}

	/**
	 * Gets result.
	 *
	 * @return the result
	 */
	public final SlaveIdResponse getResult() {
		return this.result;
	}

	/**
	 * Setter.
	 *
	 * @param result the new result
	 */
	public final void setResult(SlaveIdResponse result) {
		this.result = result;
	}

	/**
	 * Gets response.
	 *
	 * @return the response
	 */
	public final SlaveIdResponse getResponse() {
		return this.response;
	}

	/*
	 * Fields.
	 */
	private final String  name;
	private final String  description;
	private final int	  slaveId;
	/**
	 * Holds the actual response from execute or setResult; it is null until then.
	 */
	private SlaveIdResponse result;
	/**
	 * Holds the expected response from parsing; it is null when built without a result, and then
	 * no result element is written.
	 */
	private final SlaveIdResponse response;

	/*
	 * Constructors.
	 */
	ReadSlaveIdCommand(String name,
			String description,
			int slaveId,
			ConnectionException failure,
			Reading[] values) {

		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.response = new SlaveIdResponse(this, values, failure, 0);
		this.result = null;
	}

	ReadSlaveIdCommand(String name, String description, int slaveId) {
		this.name = name;
		this.description = description;
		this.slaveId = slaveId;
		this.response = null;
		this.result = null;
	}

	/*
	 * Methods and Object overrides.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != this.getClass())
			return false;

		ReadSlaveIdCommand other = (ReadSlaveIdCommand) obj;
		if (! other.name.equals(this.name))
			return false;
		if (! other.description.equals(this.description))
			return false;
		if (other.slaveId != this.slaveId)
			return false;
		// As with Read Coils, only the expected response takes part in equality; the executed
		// result is ignored.
		if (this.response == null) {
			if (other.response == null)
				return true;
			return false;
		}

		return this.response.equals(other.response);
	}

	@Override
	public int hashCode() {
		int result;

		result = 87 + this.name.hashCode();
		result = 29 * result + this.description.hashCode();
		result = 29 * result + this.slaveId;

		return result;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public final String getDescription() {
		return this.description;
	}

	@Override
	public final String getTitle() {
		return "17 Report Slave ID";
	}

	@Override
	public final String getKey() {
		return "cmd_17";
	}

	@Override
	public final void execute(TransactionConnection tcn, ExecutionContext context) {

		// The empty readings are reported when the exchange fails.
		final Reading[] values = new Reading[0];

		try {
			Transaction t = tcn.createTransaction(this.slaveId, 0x11, new byte[0]);
			tcn.onFinished(t);
			// The assertion relies on onFinished leaving the transaction finished; its message
			// shows the state otherwise.
			assert t.isFinished() : t.getState();
			TraceLog log = tcn.getContext();
			// A separator is logged only if the connection provides a trace log.
			if (log != null)
				log.logSeparator();

			// A transaction failure is rethrown so the catch below builds the failed response.
			ConnectionException problem = t.getFailure();
			if (problem != null)
				throw problem;

			ModbusPdu pdu = t.getResponse();
			// At least the byte-count byte must be present before it is read.
			pdu.requireMinLength(1);

			// The first byte gives the number of data bytes; for example, data starting with 3
			// yields the next three bytes.
			int max = pdu.getByte(0);
			SettingsModel model = context.getSettings();
			// With long messages allowed, the declared count is ignored and every byte after it is
			// taken, so 10 data bytes give 9. Otherwise strict checking requires a length of
			// max+1. With neither setting on, the declared count is used unchecked.
			if ((Boolean) model.getAllowLongMessages().getValue())
				max = pdu.getDataLength() - 1;
			else if ((Boolean) model.getStrictChecking().getValue())
				pdu.requireLength(max + 1);
			byte[] data = pdu.getBytes(1, max);
			this.result = new SlaveIdResponse(this,
					Numbers.fromBytes(data),
					null,
					t.getDurationNanos());
		} catch (ConnectionException e) {
			this.result = new SlaveIdResponse(this, values, e, 0);
		}
	}

	@Override
	public final void writeContent(XmlElementWriter writer) throws IOException {
		writer.writeText("name", this.name);
		writer.writeText("description", this.description);
		writer.writeLong("slaveid", this.slaveId);

		if (this.response != null) {
			writer.openElement("result");
			writer.writeValues("data", this.response.values, 0x10);
			if (this.response.exception != null)
				ExceptionHandlers.writeException(writer, this.response.exception);
			writer.closeElement("result");
		}
	}

	/**
	 * Create command parser.
	 *
	 * @param sink the sink for the new command
	 * @param withResult true to parse result
	 * @return the element handler
	 */
	public static ElementHandler createParser(ValueSink sink, boolean withResult) {
		// The returned handler builds a ReadSlaveIdCommand and passes it to sink; withResult
		// selects whether a result element is parsed.
		return new ReadSlaveIdBuilder(sink, withResult);
	}

	@Override
	public final Result getExpectedResult() {
		return this.response;
	}

	@Override
	public final Result getResultData() {
		return this.result;
	}
}
