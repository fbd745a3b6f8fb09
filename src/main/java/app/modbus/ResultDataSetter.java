/*
 * Stores the parsed result bits as the read-coils builder's values. An array of more than 65535
 * readings is rejected with a ValueException, leaving the earlier values in place.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;

final class ResultDataSetter implements ValueSink {
	private ResultBuilder resultBuilder;

	ResultDataSetter(ResultBuilder resultBuilder) {
		this.resultBuilder = resultBuilder;
	}

	@Override
	public final void accept(Object value) throws ValueException {
		Reading[] values = (Reading[]) value;

		if (values.length > 0xffff)
			throw new ValueException("Too many values (> " + 0xffff + ")");
		this.resultBuilder.builder.values = values;
	}
}
