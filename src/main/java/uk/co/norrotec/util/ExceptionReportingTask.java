/*
 * Runs a pool task and passes any Throwable it throws to the pool's exception handler.
 */
package uk.co.norrotec.util;

final class ExceptionReportingTask implements Runnable {
	private final Runnable task;
	private NamedThreadPool pool;
	
	ExceptionReportingTask(NamedThreadPool pool, Runnable task) {
		this.pool = pool;
		this.task = task;
	}
	
	@Override
	public final void run() {
		try {
			task.run();
		} catch (Throwable e) {
			// Once the pool is terminating, the Throwable is dropped unreported.
			if (!pool.isTerminating())
				pool.exceptionHandler.uncaughtException(Thread.currentThread(), e);
		}
	}
}
