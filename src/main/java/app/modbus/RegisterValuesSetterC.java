/*
 * Stores parsed register readings in the write-multiple-registers builder. An array longer than
 * 0xffff (65535) entries is rejected with a ValueException before anything is stored.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.ValueException;
import uk.co.norrotec.util.Reading;

final class RegisterValuesSetterC implements ValueSink {
	private WriteMultipleRegistersBuilder builder;

	RegisterValuesSetterC(WriteMultipleRegistersBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object value) throws ValueException {
		Reading[] values = (Reading[]) value;
		if (values.length > 0xffff)
			throw new ValueException("Too many values (> " + 0xffff + ")");

		this.builder.values = values;
	}
}
