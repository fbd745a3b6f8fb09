/*
 * Writes reporter messages to standard error through one shared instance; each level method passes
 * its format and arguments to log with its own level name, and the where arguments are never
 * printed.
 */
package uk.co.norrotec.util;

/**
 * A reporter that writes to standard error.
 * Output messages take format:
 * <pre>
 * <tt>hh:mm:ss: LEVEL: message</tt>
 * </pre>
 */
public final class ConsoleReporter implements Reporter {
	private static ConsoleReporter INSTANCE = new ConsoleReporter();

	private ConsoleReporter() {
	}

	public static ConsoleReporter getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes each line of the formatted message with a time and level prefix.
	 */
	public static void log(String level, String format, Object... args) {
		String message = String.format(format, args);
		long now = System.currentTimeMillis();
		// The prefix is built once per call, so every line of one message carries the same time,
		// e.g. "14:03:09: WARN: ".
		String prefix = String.format("%1$tH:%1$tM:%1$tS: %2$s: ", now, level);
		// Splitting on newlines gives each line its own prefix; trailing empty lines are dropped
		// by split.
		String[] lines = message.split("\n");
		for (int i = 0 ; i < lines.length ; i++) {
			System.err.println(prefix + lines[i]);
		}
	}

	@Override
	public final boolean reportFatal(Throwable e, String format, Object... args) {
		log("FATAL", format, args);
		// The stack trace is printed after the message lines, without a prefix.
		e.printStackTrace(System.err);
		return true;
	}

	@Override
	public final void error(String where, String format, Object... args) {
		log("ERROR", format, args);
	}

	@Override
	public final void warn(String where, String format, Object... args) {
		log("WARN", format, args);
	}

	@Override
	public final void info(String where, String format, Object... args) {
		log("INFO", format, args);
	}

	@Override
	public final void trace(String where, String format, Object... args) {
		log("TRACE", format, args);
	}

	@Override
	public final boolean debug(String format, Object... args) {
		log("DEBUG", format, args);
		return true;
	}

	@Override
	public final void flush() {
		// no-op
	}
}
