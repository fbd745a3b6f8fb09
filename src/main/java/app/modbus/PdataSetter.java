package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Pattern;
import uk.co.norrotec.util.ValueException;

final class PdataSetter implements ValueSink {
    private FileRecordResultHandler handler;

    PdataSetter (FileRecordResultHandler handler) {
	this.handler = handler;
    }

    @Override
    public final void accept (Object value) throws ValueException {
	Pattern[] data = (Pattern[])value;
	if (data.length > 65535)
	    throw new ValueException ("Too many values (> 65535)");
	handler.builder.data = data;
    }
}
