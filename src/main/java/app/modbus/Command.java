package app.modbus;

import java.io.IOException;

import app.registers.TransactionConnection;
import app.xml.XmlWritable;

/**
 * A Modbus command that can be saved, executed and compared with its
 * expected result.
 */

public interface Command extends XmlWritable {
	/**
	 * Get the description text.
	 * 
	 * @return the description.
	 */

	String getDescription();

	/**
	 * Get the type of command shown to the user, e.g. "1 Read Coils".
	 * 
	 * @return the title.
	 */

	String getTitle();

	/**
	 * Get the key of the command type, also its XML element, e.g. "cmd_1".
	 * 
	 * @return the key.
	 */

	String getKey();

	/**
	 * Execute the command and save its (actual) result.
	 * 
	 * @param connection
	 *            the connection to the slave.
	 * @param context
	 *            the settings.
	 * @throws IOException
	 *             if the connection fails.
	 * @throws InterruptedException
	 *             if the thread is interrupted.
	 */

	void execute(TransactionConnection connection, ExecutionContext context)
		throws IOException, InterruptedException;

	/**
	 * Get the actual result.
	 * 
	 * @return the result of the last execution, null before a run.
	 */

	Result getResult();

	/**
	 * Get the expected result.
	 * 
	 * @return the expected result, null if none.
	 */

	Result getExpectedResult();

	default Result getActualResult() {
		return getResult();
	}

	default Result getResultData() {
		return getResult();
	}

	default Result getActual() {
		return getResult();
	}

	default Result getExpected() {
		return getExpectedResult();
	}

	default Result getExpectedResultOverride() {
		return getExpectedResult();
	}
}
