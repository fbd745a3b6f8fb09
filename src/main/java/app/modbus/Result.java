package app.modbus;

import app.registers.ConnectionException;

/**
 * The actual or expected result of a command.
 */

public interface Result {
	/**
	 * Get the error.
	 * 
	 * @return the error, or null if the command succeeded.
	 */

	ConnectionException getException();

	/**
	 * Get the response time.
	 * 
	 * @return the response time in nanoseconds, 0 if not measured.
	 */

	long getResponseTime();

	/**
	 * Compare this expected result with an actual result.
	 * 
	 * @param actual
	 *            the actual result.
	 * @return true if the actual result matches this one.
	 */

	boolean matches(Result actual);
}
