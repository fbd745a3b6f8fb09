/*
 * Stores each delivered exception value into the exception field of the store held by the owning
 * factory.
 */
package app.modbus;

import app.registers.ConnectionException;
import app.xml.ValueSink;

/**
 * Handler for <exception>
 * 
 * 
 */
final class ExceptionSetter2 implements ValueSink {

    private DataNodeFactory owner;

    /**
     * Create a handler.
     * 
     * @param owner
     *            The owner.
     */
    ExceptionSetter2(DataNodeFactory owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Object value) {
        // A null value passes the cast and clears the stored exception, while a non-exception
        // value throws ClassCastException.
        ConnectionException v = (ConnectionException) value;
        owner.store.exception = v;
    }

}
