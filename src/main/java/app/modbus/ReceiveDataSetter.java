/*
 * Stores the readings parsed under a result element as the command builder's received data, which
 * setValue keeps only when comparison applies.
 */
package app.modbus;

import app.xml.ValueSink;
import uk.co.norrotec.util.Reading;

final class ReceiveDataSetter
        implements ValueSink {
    private RawSendResultBuilder handler;
    ReceiveDataSetter(RawSendResultBuilder pHandler) {
        handler = pHandler;
    }
    @Override
    public final void accept(Object pVal) {
        handler.builder.receiveData = (Reading[]) pVal;
    }
}
