/*
 * Stores the parsed exception from a result element in the read-coils builder. When setValue sees
 * it, it discards any parsed data.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

final class ResultExceptionSetter implements ValueSink {
	private ResultBuilder resultBuilder;

	ResultExceptionSetter(ResultBuilder resultBuilder) {
		this.resultBuilder = resultBuilder;
	}

	@Override
	public final void accept(Object value) {
		ConnectionException exception = (ConnectionException) value;

		this.resultBuilder.builder.exception = exception;
	}
}
