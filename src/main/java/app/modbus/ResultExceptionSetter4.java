package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

/**
 * Handler for <exception> (in <result> of read device id 43/14).
 * 
 * 
 */
final class ResultExceptionSetter4 implements ValueSink {

    private ResultSection owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    ResultExceptionSetter4(ResultSection owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        ConnectionException v = (ConnectionException) value;
        owner.builder.exception = v;
    }

}
