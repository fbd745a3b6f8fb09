package app.modbus;

import app.xml.ValueSink;

/**
 * Passes the "exception_status" value (the first of the coils that hold
 * the exception status, -1 for none) on to the register banks of a command
 * set.
 */
final class ExceptionStatusHandler implements ValueSink {

    private RegisterCommandSet owner;

    ExceptionStatusHandler(RegisterCommandSet owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        owner.registerBanks.setCoilStart(v);
    }

}
