/*
 * Handles uncaught exceptions by reporting them as fatal through a Reporter and then ending the
 * whole process with status 1.
 */
package uk.co.norrotec.util;

public final class ReportingExceptionHandler
implements Thread.UncaughtExceptionHandler {
	private Reporter reporter;
	
	public ReportingExceptionHandler(Reporter reporter) {
		// Rejects null at construction so that uncaughtException can call the reporter without a
		// check.
		if (reporter == null)
			throw new NullPointerException("reporter must not be null");
		this.reporter = reporter;
	}
	
	/**
	 * Reports the exception as fatal and exits.
	 */
	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		reporter.reportFatal(e, "Uncaught exception in thread '%s'", t.getName());
		System.exit(1);
	}
}
