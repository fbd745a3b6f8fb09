package uk.co.norrotec.util;

/**
 * An interface for logging and reporting of messages and errors. The message
 * text is a format string for the given arguments.
 */
public interface Reporter {
	/**
	 * Reports a fatal error.
	 * @param e the associated exception, or null.
	 * @param text Error message format.
	 * @param args Arguments for the format.
	 * @return true if the error was reported.
	 */
	public boolean reportFatal(Throwable e, String text, Object... args);
	
	/**
	 * @param help A help ID, or null.
	 * @param text Error message format.
	 * @param args Arguments for the format.
	 */
	public void error(String help, String text, Object... args);
	
	/**
	 * @param where context of the message, or null.
	 * @param text Warning message format.
	 * @param args Arguments for the format.
	 */
	public void warn(String where, String text, Object... args);
	
	/**
	 * @param where context of the message, or null.
	 * @param text Information message format.
	 * @param args Arguments for the format.
	 */
	public void info(String where, String text, Object... args);
	
	/**
	 * @param where context of the message, or null.
	 * @param text Trace message format.
	 * @param args Arguments for the format.
	 */
	public void trace(String where, String text, Object... args);
	
	/**
	 * For temporary debug output.
	 * @param text Debug message format.
	 * @param args Arguments for the format.
	 * @return true if something was reported, else false if nothing was reported.
	 */
	public boolean debug(String text, Object... args);
	
	/**
	 * Flushes any buffered messages.
	 */
	public void flush();
}
