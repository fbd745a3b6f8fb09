package uk.co.norrotec.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * Writes log messages to a file.
 */
public final class FileReporter
	implements Reporter
{
final Object lock;

Reporter errorReporter;

/** The name of the log file. */
String path;

/** The log file. */
File file;

/** True if the level should be included in log messages. */
private boolean showLevel;

/** True if the millisecond part of the time-of-day should
 * be included in log messages. */
private boolean showMillis;

/**
 * Writer to format data into a text file.
 */
PrintWriter writer;

/** The Date converted to a string of the most recent timestamp. */
String lastDate;

/** True if an existing log file is appended to, not replaced. */
boolean append = true;

/** True if the log file is flushed after each message. */
boolean autoFlush = true;

/** Set to true after writeMessage() called to prevent re-entry. */
private boolean writing;

/** Used to monitor the current log level. */
private final ValueModel levelSource;

/** Source of the log file size limit. Value is an integer
 * in MiB. */
private final ValueModel sizeLimitSource;

/**
 * Create a logger using the given level source.
 *
 * @param levelSource  source for level changes
 * @param sizeLimitSource  source for log file size limit changes
 */
public FileReporter
	(
	final ValueModel levelSource,
	final ValueModel sizeLimitSource
	)
	{
	this.levelSource = levelSource;
	this.sizeLimitSource = sizeLimitSource;

	lock = new Object();

	errorReporter = ConsoleReporter.getInstance();
	path = "";
	file = null;
	showLevel = false;
	showMillis = false;
	writer = null;

	lastDate = "";
	writing = false;

	/* Open the file when the level changes to other than none,
	 * close it when the level changes to none. */
	levelSource.addChangeListener(new LevelListener(this, levelSource));
	}

/**
 * Set the Reporter to send messages to if the logger isn't working.
 *
 * @param reporter reporter to receive error messages
 */
public final void setReporter(final Reporter reporter)
	{
	if (reporter == null) throw new NullPointerException
		("reporter must not be null");
	synchronized (lock)
		{errorReporter = reporter;}
	}

/**
 * Set the file to use for the log.
 *
 * @param path  path to file name
 * @exception FileNotFoundException if path is not empty and can't be
 * 			created or opened
 */
public final void setFile(final String path)
	throws FileNotFoundException
	{
	synchronized (lock)
		{
		if (path.equals(this.path)) return;
		final File file = new File(path);
		if (path.isEmpty())
			{
			if (writer != null)
				{
				writer.close();
				writer = null;
				}
			}
		else if (levelSource.getValue() != LogLevel.NONE)
			{
			final FileOutputStream os;
			os = new FileOutputStream(file, append);
			if (writer != null) writer.close();
			writer = new PrintWriter(os, autoFlush);
			lastDate = "";
			}
		this.path = path;
		this.file = file;
		}
	}

/**
 * Append to an existing log file instead of replacing it.
 *
 * @param append  true to append
 */
public final void setAppend(final boolean append)
	{
	synchronized (lock)
		{this.append = append;}
	}

/**
 * Flush the log file after each message.
 *
 * @param autoFlush  true to flush after each message
 */
public final void setAutoFlush(final boolean autoFlush)
	{
	synchronized (lock)
		{this.autoFlush = autoFlush;}
	}

/**
 * Return the current file path to the logger.
 *
 * @return  file path to log data to
 */
public final String getPath()
	{return path;}

/**
 * Include the millisecond part of the time-of-day in log messages.
 *
 * @param  showMillis  true to include ms in time
 */
public final void setShowMillis(final boolean showMillis)
	{
	synchronized (lock)
		{this.showMillis = showMillis;}
	}

/**
 * Show the level of each message in the output.
 *
 * @param showLevel true to include the level
 */
public final void setShowLevel(final boolean showLevel)
	{
	synchronized (lock)
		{this.showLevel = showLevel;}
	}

/**
 * Report errors on the PrintWriter to the Reporter for the log.
 * @return false if there was an error
 */
private boolean checkWriteError()
	{
	if (writer.checkError())
		{
		errorReporter.error(null, "Write error on %s: Out of space?",
					path);
		writer.close();
		writer = null;
		return false;
		}
	return true;
	}

/**
 * Include a message in the log.
 *
 * @param level Level at which to log message
 * @param msgFmt Formatted message to log
 * @param args arguments for msg
 * @return true if the message was written
 */
private boolean write
	(
	final LogLevel level,
	final String msgFmt,
	final Object... args
	)
	{
	synchronized (lock)
		{
		if (writer == null) return false;

		/* Is level in range of interest? */
		if (level.compareTo((LogLevel)levelSource.getValue()) > 0)
			return false;

		// Prevent accidental recursion
		if (writing) return false;
		writing = true;
		try
			{
			final String msg = String.format(msgFmt, args);

			final int limitMiB = (Integer)sizeLimitSource.getValue();
			if (limitMiB > 0 && file.length() >= (long)limitMiB << 10 << 10)
				{
				// Move the log file to a backup
				writer.close();
				writer = null;
				final File bak = new File
						(file.getParentFile(),
						 file.getName() + ".bak");
				bak.delete();
				if (!file.renameTo(bak))
					{
					errorReporter.error(null,
							"Can't backup " +
							"log file to %s", bak);
					return false;
					}
				try
					{
					final FileOutputStream os =
							new FileOutputStream
							(file, append);
					writer = new PrintWriter(os, autoFlush);
					lastDate = "";
					}
				catch (final FileNotFoundException ex)
					{
					errorReporter.error(null,
							"Can't open log file %s",
							ThrowableUtil.getDescription(ex));
					return false;
					}
				}

			final long now = System.currentTimeMillis();

			// Write date message if this is the first time
			// this program has logged on this day.
			final String date;
			if (!(date = String.format("%tF", now)).equals(lastDate))
				{
				writer.println("------------- " +
						String.format("%tc", now));
				lastDate = date;
				}

			String msgPrefix =
					String.format("%1$tH:%1$tM:%1$tS", now);
			if (showMillis)
				msgPrefix +=
					String.format(".%1$tL", now);
			msgPrefix += ':';
			if (showLevel)
				msgPrefix += ' ' +
					String.format("%-5s", level);
			msgPrefix += ' ';
			// Split contents of msg into separate lines
			final String[] lines = msg.split("\n");
			for (int i = 0; i < lines.length; i++)
				writer.println(msgPrefix + lines[i]);
			if (checkWriteError()) return true;
			}
		finally
			{writing = false;}
		return false;
		}
	}

/**
 * Report a fatal error if logging is enabled.
 *
 * @param	ex exception providing stack trace
 * @param	msgFmt error message
 * @param	args arguments for msg
 * @return	false if msg not reported
 */
@Override
public final boolean reportFatal
	(
	final Throwable ex,
	final String msgFmt,
	final Object... args
	)
	{
	synchronized (lock)
		{
		if (writer == null) return false;

		/* Is level in range of interest? */
		if (LogLevel.FATAL.compareTo
			((LogLevel)levelSource.getValue()) > 0)
			return false;

		if (!write(LogLevel.FATAL, msgFmt, args)) return false;

		ex.printStackTrace(writer);
		return checkWriteError();
		}
	}

@Override
public final void error
	(
	final String instance,
	final String msgFmt,
	final Object... args
	)
	{write(LogLevel.ERROR, msgFmt, args);}

@Override
public final void warn
	(
	final String instance,
	final String msgFmt,
	final Object... args
	)
	{write(LogLevel.WARN, msgFmt, args);}

@Override
public final void info
	(
	final String instance,
	final String msgFmt,
	final Object... args
	)
	{write(LogLevel.INFO, msgFmt, args);}

@Override
public final void trace
	(
	final String instance,
	final String msgFmt,
	final Object... args
	)
	{write(LogLevel.TRACE, msgFmt, args);}

@Override
public final boolean debug
    (
    final String msgFmt,
    final Object... args
    )
    {
    write(LogLevel.DEBUG, msgFmt, args);
    return true;
	}

@Override
public final void flush()
	{
	// Nothing to do
	}

}
