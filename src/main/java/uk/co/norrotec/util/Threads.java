package uk.co.norrotec.util;

public final class Threads {
	/**
	 * @param name Not null.
	 * @param reporter Not null
	 * @param r Task to be executed in new thread.
	 * @return the new thread.
	 */
	public static Thread newDaemonThread(String name,
			Reporter reporter, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true); // does not keep the JVM running
		/*
		 * Uncaught exceptions are reported as fatal, and the application exits.
		 */
		t.setUncaughtExceptionHandler(new ReportingExceptionHandler(reporter));
		return t;
	}
}
