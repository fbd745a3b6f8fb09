package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;
import uk.co.norrotec.util.ValueException;

final class RecordValuesSetter implements ValueSink {
    private FileRecordResultHandler handler;

    RecordValuesSetter (FileRecordResultHandler handler) {
	this.handler = handler;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	Reading[] values = (Reading[])value;
	if (values.length > 65535)
	    throw new ValueException ("Too many values (> 65535)");
	handler.builder.data = Numbers.wrap (values);
    }
}
