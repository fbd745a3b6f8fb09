/*
 * Stores the parsed send readings on the command builder, which lets the "<senddata> missing"
 * check in setValue pass.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

final class SendDataSetter2
        implements ValueSink {
    private RawSendCommandBuilder builder;
    SendDataSetter2(RawSendCommandBuilder pBuilder) {
        builder = pBuilder;
    }
    @Override
    public final void accept(Object pVal) {
        builder.sendData = (Reading[]) pVal;
    }
}
