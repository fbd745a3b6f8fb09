package uk.co.norrotec.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Route error messages to a list of Reporter instances.
 */
public final class CompositeReporter
	implements Reporter
{
/** The list of reporters that make up this composite reporter. */
private final List<Reporter> reporters;

/**
 * Create a composite reporter using the given initial reporters.
 *
 * @param	reporters initial reporters to listen to
 */
public CompositeReporter(final Reporter... reporters)
	{
	this.reporters = new LinkedList<>();
	Collections.addAll(this.reporters, reporters);
	}

/**
 * Add a new reporter to the list.
 *
 * @param	reporter Reporter to add to list
 */
public final void addReporter(final Reporter reporter)
	{
	if (reporter == null) throw new NullPointerException
		("reporter must not be null");
	reporters.add(reporter);
	}

/**
 * Remove a reporter from the list.
 *
 * @param	reporter Reporter to remove from the list
 */
public final void removeReporter(final Reporter reporter)
	{reporters.remove(reporter);}

/**
 * Report a fatal error to all reporters, falling back to the console
 * if none of them reported it.
 *
 * @param	th exception providing stack trace
 * @param	msg error message
 * @param	args arguments for msg
 * @return	always true
 */
@Override
public final boolean reportFatal
	(
	final Throwable th,
	final String msg,
	final Object... args
	)
	{
	boolean rc = false;
	for (final Reporter reporter: reporters)
		{if (reporter.reportFatal(th, msg, args)) rc = true;}
	if (!rc)
		{
		ConsoleReporter.log("FATAL", msg, args);
		th.printStackTrace(System.err);
		}
	return true;
	}

/**
 * Include an error message in the list log.
 *
 * @param	instance Name of log
 * @param	msg Formatted message to log
 * @param	args arguments for msg
 */
@Override
public final void error
	(
	final String instance,
	final String msg,
	final Object... args
	)
	{
	for (final Reporter reporter: reporters)
		reporter.error(instance, msg, args);
	}

/**
 * Include a warning message in the list log.
 *
 * @param	instance Name of log
 * @param	msg Formatted message to log
 * @param	args arguments for msg
 */
@Override
public final void warn
	(
	final String instance,
	final String msg,
	final Object... args
	)
	{
	for (final Reporter reporter: reporters)
		reporter.warn(instance, msg, args);
	}

/**
 * Include an info message in the list log.
 *
 * @param	instance Name of log
 * @param	msg Formatted message to log
 * @param	args arguments for msg
 */
@Override
public final void info
	(
	final String instance,
	final String msg,
	final Object... args
	)
	{
	for (final Reporter reporter: reporters)
		reporter.info(instance, msg, args);
	}

/**
 * Include a trace message in the list log.
 *
 * @param	instance Name of log
 * @param	msg Formatted message to log
 * @param	args arguments for msg
 */
@Override
public final void trace
	(
	final String instance,
	final String msg,
	final Object... args
	)
	{
	for (final Reporter reporter: reporters)
		reporter.trace(instance, msg, args);
	}

/**
 * Include a debug message in the list log.
 *
 * @param	msg Formatted message to log
 * @param	args arguments for msg
 * @return	always true
 */
@Override
public final boolean debug
    (
    final String msg,
    final Object... args
    )
    {
    for (final Reporter reporter: reporters)
        reporter.debug(msg, args);
    return true;
	}

@Override
public final void flush()
	{
	for (final Reporter reporter: reporters)
		reporter.flush();
	}
}
