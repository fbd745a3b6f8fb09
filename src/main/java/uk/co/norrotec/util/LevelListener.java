/*
 * Opens or closes the log writer of a FileReporter when a change event arrives, depending on the
 * level held by a ValueModel. Under the logger's lock, level NONE closes and clears any writer.
 * Any other level opens the logger's file, appending or not per its flag, but only if no writer
 * exists and the path is non-empty.
 */
package uk.co.norrotec.util;

import app.events.ChangeEvent;
import app.events.ChangeEventListener;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

final class LevelListener
    implements ChangeEventListener
{
/** Keep a reference to parent logger. */
private FileReporter logger;

/** Value source for log level. */
private ValueModel levelSource;

/**
 * Construct a log level listener.
 * @param logger logger to control
 * @param levelSource ValueModel that gives log level
 */
LevelListener
    (
    final FileReporter logger,
    final ValueModel levelSource
    )
    {
    this.logger = logger;
    this.levelSource = levelSource;
    }

@Override
public final void stateChanged(final ChangeEvent evt)
    {
    // All writer changes happen under the lock that other code synchronizing on it also takes.
    synchronized (logger.lock)
        {
        if (levelSource.getValue() == LogLevel.NONE)
            {
            if (logger.writer != null)
                {
                logger.writer.close();
                // Clearing the field lets a later non-NONE level reopen the file.
                logger.writer = null;
                }
            }
        else if (logger.writer == null && !logger.path.isEmpty())
            {
            try
                {
                final FileOutputStream os;
                os = new FileOutputStream(logger.file, logger.append);
                logger.writer = new PrintWriter(os, logger.autoFlush);
                logger.lastDate = "";
                }
            catch (final FileNotFoundException ex)
                {
                // The writer stays null after this error, so the next non-NONE event retries the
                // open.
                logger.errorReporter.error(null,
                    "Can't open log file %s",
                    ThrowableUtil.getDescription(ex));
                return;
                }
            }
        }
    }
}
