/*
 * Stops a NamedThreadPool by calling shutdownNow and then awaitTermination with a limit of ten
 * seconds.
 */
package uk.co.norrotec.util;

import java.util.concurrent.TimeUnit;

final class PoolShutdownTask implements Runnable {
	private NamedThreadPool pool;
	
	PoolShutdownTask(NamedThreadPool pool) {
		this.pool = pool;
	}
	
	@Override
	public final void run() {
		try {
			pool.shutdownNow();
			pool.awaitTermination(10, TimeUnit.SECONDS);
		} catch (Throwable allTerminate) {
		}
	}
}
