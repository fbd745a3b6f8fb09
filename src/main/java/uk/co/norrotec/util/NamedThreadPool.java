/*
 * Thread pool whose threads come from a NamedThreadFactory given the pool name, and whose task
 * failures reach an uncaught-exception handler through ExceptionReportingTask wrappers. Each pool
 * registers a JVM shutdown hook that runs a PoolShutdownTask on it, and removes that hook when the
 * pool terminates.
 */
package uk.co.norrotec.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class NamedThreadPool extends ThreadPoolExecutor {
	private final Thread shutdownHook;
	/**
	 * Package-private so that ExceptionReportingTask can hand it each Throwable.
	 */
	final Thread.UncaughtExceptionHandler exceptionHandler;
	
	private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAlive,
			TimeUnit unit, BlockingQueue queue, String name,
			Thread.UncaughtExceptionHandler exceptionHandler) {
		super(corePoolSize, maxPoolSize, keepAlive, unit, queue,
				new NamedThreadFactory(name));
		this.exceptionHandler = exceptionHandler;
		shutdownHook = new Thread(new PoolShutdownTask(this), name + "-Pool-Shutdown");
		try {
			// Adding a hook fails once the JVM is already shutting down; the pool then runs
			// without one.
			Runtime.getRuntime().addShutdownHook(shutdownHook);
		} catch (IllegalStateException ignore) {
		} catch (SecurityException ignore) {
		}
	}
	
	@Override
	protected final void terminated() {
		super.terminated();
		try {
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
		} catch (IllegalStateException ignore) {
		} catch (SecurityException ignore) {
		}
	}
	
	/**
	 * Wraps tasks that are not Futures so that their uncaught exceptions are
	 * passed to the exception handler. Rejected tasks are ignored; rejected
	 * Futures are cancelled.
	 */
	@Override
	public final void execute(Runnable command) {
		try {
			// Futures, such as the FutureTask that submit builds around an already wrapped task,
			// are queued as they are, so no task is wrapped twice.
			if (command instanceof Future)
				super.execute(command);
			else
				super.execute(new ExceptionReportingTask(this, command));
		} catch (RejectedExecutionException ignore) {
			// Cancelling a rejected Future makes get() throw CancellationException instead of
			// waiting forever.
			if (command instanceof Future)
				((Future) command).cancel(false);
		}
	}
	
	/**
	 * Overridden to pass uncaught exceptions of the task to the exception handler.
	 */
	@Override
	public final Future submit(Runnable task) {
		return super.submit(new ExceptionReportingTask(this, task));
	}
	
	/**
	 * Overridden to pass uncaught exceptions of the task to the exception handler.
	 */
	@Override
	public final Future submit(Runnable task, Object result) {
		return super.submit(new ExceptionReportingTask(this, task), result);
	}
	
	public static ExecutorService newCachedPool(String prefix,
			Thread.UncaughtExceptionHandler exceptionHandler) {
		// No thread is kept idle; the SynchronousQueue hands each task straight to a free or new
		// thread, and idle threads end after 60 seconds.
		return new NamedThreadPool(0, Integer.MAX_VALUE, 60L,
				TimeUnit.SECONDS, new SynchronousQueue(), prefix, exceptionHandler);
	}
	
	public static ExecutorService newSingleThreadPool(String prefix,
			Thread.UncaughtExceptionHandler exceptionHandler) {
		// One worker runs queued tasks in order; the queue is unbounded.
		return new NamedThreadPool(1, 1, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue(), prefix, exceptionHandler);
	}
}
