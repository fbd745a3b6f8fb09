/*
 * Passes an exception parsed inside a result element up through the result builder's owner, so the
 * register command builder records it as the expected exception.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

/** Sets exception. */

final class ExceptionSetter4
    implements ValueSink {

    private RegisterResultBuilder owner;

    ExceptionSetter4 (RegisterResultBuilder owner) {
        this.owner = owner;
    }

    public final void accept (Object value) {
        ConnectionException exceptionCode = (ConnectionException) value;

        owner.owner.exceptionCode = exceptionCode;
    }

}
