/*
 * Holds the outcome of one read FIFO queue exchange: the readings received, any connection error,
 * and a response time. The constructor and copyRegisters each clone the array, so a caller's
 * reference never reaches the stored readings. matches compares a live result against a stored
 * expected one.
 */
package app.modbus;

import java.util.Arrays;

import app.registers.ConnectionException;
import uk.co.norrotec.util.Reading;

/**
 * Result of a Modbus read FIFO queue command.
 */

public final class FifoQueueResult implements Result {
    final Reading[] registers;
    final ConnectionException error;
    private final long timestamp;

    FifoQueueResult(final ReadFifoQueueCommand parent,
                    final Reading[] registersIn,
                    final ConnectionException errorIn,
                    final long timestampIn) {
        registers = registersIn.clone();
        error = errorIn;
        timestamp = timestampIn;
    }

    @Override
    public final ConnectionException getException() {
        return error;
    }

    @Override
    public final long getResponseTime() {
        return timestamp;
    }

    /**
     * Returns a clone of the registers array.
     * 
     * @return a clone of the registers array
     */
    public final Reading[] copyRegisters() {
        return registers.clone();
    }

    @Override
    public final boolean matches(final Result expectedIn) {
        // The cast requires the expected result to be a FIFO result too; any other Result type
        // throws ClassCastException. When the expected result holds an error, only the errors are
        // compared.
        FifoQueueResult expected = (FifoQueueResult)expectedIn;
        if (expected.error != null)
            return expected.error.isSameError(error);
        if (error != null)
            return false;
        // Registers past the end of the expected array must be invalid. For example, three
        // received against two expected passes only if the third is not valid. Expected entries
        // past this array's length are not checked.
        for (int i = 0; i < registers.length; i++) {
            if (i < expected.registers.length) {
                if (!registers[i].isSameUnit(expected.registers[i]))
                    return false;
            }
            else {
                if (registers[i].isValid())
                    return false;
            }
        }
        return true;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this == other)
            return true;

        /* check class */
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        FifoQueueResult that = (FifoQueueResult)other;
        // An error on the other result makes equality depend on the errors alone, and the
        // registers are ignored.
        if (that.error != null)
            return that.error.equals(error);
        if (error != null)
            return false;
        if (!Arrays.equals(that.registers, registers))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant keeps hashing consistent with equals for any two equal results.
        return 0;
    }
}
