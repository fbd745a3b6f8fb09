package app.modbus;

import app.registers.ConnectionException;
import app.registers.DeviceIdentity;

/**
 * The result of a read device id command.
 * 
 */
public final class CommandResult implements Result {

    final DeviceIdentity values;
    final ConnectionException exception;
    private final long duration;

    /**
     * Create a result from read values and an exception.
     * 
     * @param command
     *            The command.
     * @param values
     *            The objects read.
     * @param ex
     *            The exception. Null if no error occurred.
     * @param duration
     *            Duration, in nanoseconds. Zero if not measured.
     */
    CommandResult(ReadDeviceIdCommand command, DeviceIdentity values,
            ConnectionException ex, long duration) {
        this.values = values;
        this.exception = ex;
        this.duration = duration;
    }

    @Override
    public ConnectionException getException() {
        return exception;
    }

    @Override
    public long getResponseTime() {
        return duration;
    }

    /**
     * Get the objects that were read.
     * 
     * @return The objects that were read.
     */
    public DeviceIdentity getValues() {
        return values;
    }

    @Override
    public boolean matches(Result old) {
        CommandResult that = (CommandResult) old;
        if (that.exception != null) {
            return that.exception.isSameError(exception);
        }
        else if (exception != null) {
            return false;
        }
        else {
            return that.values.isCompatible(values);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != getClass()) {
            return false;
        }
        CommandResult that = (CommandResult) obj;
        if (that.exception != null) {
            return that.exception.equals(exception);
        }
        else if (exception != null) {
            return false;
        }
        else if (!that.values.equals(values)) {
            return false;
        }
        else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return 0;
    }

}
