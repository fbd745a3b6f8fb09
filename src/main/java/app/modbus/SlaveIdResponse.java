package app.modbus;

import java.util.Arrays;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

/** <p>The result class for ReadSlaveIdCommand.</p> */
public final class SlaveIdResponse implements Result {
	final Reading[]				values;
	final ConnectionException	exception;

	private final long			timestamp;

	SlaveIdResponse(ReadSlaveIdCommand owner,
			Reading[] values,
			ConnectionException exception,
			long timestamp) {
		this.values = values.clone();
		this.exception = exception;
		this.timestamp = timestamp;
	}

	@Override
	public final ConnectionException getException() {
		return this.exception;
	}

	@Override
	public final long getResponseTime() {
		return this.timestamp;
	}

	/**
	 * Returns a copy of the values.
	 * @return the copied values
	 */
	public final Reading[] getValues() {
		return this.values.clone();
	}

	@Override
	public final boolean matches(Result other) {
		SlaveIdResponse that = (SlaveIdResponse) other;

		if (this.exception != null)
			return this.exception.isSameError(that.exception);
		if (that.exception != null)
			return false;

		if (! Numbers.equalElements(this.values, that.values))
			return false;

		return true;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj.getClass() != this.getClass())
			return false;

		SlaveIdResponse other = (SlaveIdResponse) obj;
		if (other.exception != null)
			return other.exception.equals(this.exception);
		if (this.exception != null)
			return false;

		if (! Arrays.equals(other.values, this.values))
			return false;

		return true;
	}

	@Override
	public final int hashCode() {
		return 0;
	}
}
