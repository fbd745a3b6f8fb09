package app.modbus;

import app.registers.ConnectionException;
import java.util.Arrays;
import uk.co.norrotec.util.Numbers;
import uk.co.norrotec.util.Reading;

/**
 * A result of executing a send-raw-data command.
 */

public final class RawSendResult
        implements Result {

    /**
     * The received data.
     */
    final Reading[] data;

    /**
     * Any error.
     */
    final ConnectionException error;

    private final long duration;

    /**
     * Construct a send-raw-data result.
     *
     * @param pCommand  The command this result represents
     * @param pData     The received data
     * @param pError    Any error
     * @param pDuration The elapsed time
     */
    RawSendResult(RawSendCommand pCommand, Reading[] pData,
                  ConnectionException pError, long pDuration) {
        data = pData;
        error = pError;
        duration = pDuration;
    }

    /**
     * Get the error result.
     *
     * @return The error result, or null
     */
    @Override
    public final ConnectionException getException() {
        return error;
    }

    /**
     * Get the operation duration in nanoseconds.
     *
     * @return The duration in nanoseconds.
     */
    @Override
    public final long getResponseTime() {
        return duration;
    }

    /**
     * Get the received data.
     *
     * @return The data.
     */
    public final Reading[] getData() {
        return data;
    }

    /**
     * Check whether this result matches a given expected result.
     *
     * @param pExpected The expected result
     * @return true iff the results match; false otherwise
     */
    @Override
    public final boolean matches(Result pExpected) {
        final RawSendResult expected;

        expected = (RawSendResult) pExpected;
        if (expected.error != null) {
            return expected.error.isSameError(error);
        } else if (error != null) {
            return false;
        } else {
            return Numbers
                    .equalElements(expected.data, data);
        }
    }

    // ======================================================================
    // Methods from Object
    // ======================================================================

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null)
            return false;
        if (other.getClass() != getClass())
            return false;

        final RawSendResult that;

        that = (RawSendResult) other;

        if (that.error != null) {
            return that.error.equals(error);
        } else if (error != null) {
            return false;
        } else {
            if (!Arrays.equals(that.data, data))
                return false;
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return 0;
    }
}
