package app.modbus;

import app.xml.ValueSink;

/**
 * Passes an integer value on to the register banks of a command set.
 * 
 */
final class ClearCounterHandler implements ValueSink {

    private RegisterCommandSet counter;

    /**
     * Create a handler.
     * 
     * @param counter
     *            The command set.
     */
    ClearCounterHandler(RegisterCommandSet counter) {
        this.counter = counter;
    }

    @Override
    public void accept(Object value) {
        int v = (Integer) value;
        counter.registerBanks.clearCounter(v);
    }

}
