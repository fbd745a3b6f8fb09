package app.modbus;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import uk.co.norrotec.util.LogLevel;
import uk.co.norrotec.util.ValueHolder;
import uk.co.norrotec.util.ValueModel;

/**
 * The log settings: the levels of the messages shown in the log window
 * (terminal), written to the log file and sent to the system logs, the name
 * and maximum size of the log file.
 */
public final class Logger
{
    private final ValueModel terminalLevel;
    private final ValueModel fileLevel;
    private final ValueModel maxFileSize;
    private String fileName;
    private LogLevel syslogLevel;
    private LogLevel windowsLevel;
    private final ChangeNotifier observers;

    /**
     * @param fileName the name of the log file
     * @param fileLogging true to write messages to the log file from the start
     */
    public Logger(String fileName, boolean fileLogging)
    {
        this.fileName = fileName;
        // The log window shows the trace that the Trace button turns on
        terminalLevel = new ValueHolder(LogLevel.TRACE);
        fileLevel = new ValueHolder(fileLogging ? LogLevel.INFO : LogLevel.NONE);
        maxFileSize = new ValueHolder(Integer.valueOf(0));
        syslogLevel = LogLevel.NONE;
        windowsLevel = LogLevel.NONE;
        observers = new ChangeNotifier();
    }

    /** @return the level of the messages shown in the log window */
    public final ValueModel getTerminalLevel()
    {
        return terminalLevel;
    }

    /** @return the level of the messages written to the log file */
    public final ValueModel getFileLevel()
    {
        return fileLevel;
    }

    /** @return the maximum size of the log file in MiB, 0 for no limit */
    public final ValueModel getMaxFileSize()
    {
        return maxFileSize;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final void setFileName(String name)
    {
        fileName = name;
    }

    public final LogLevel getSyslogLevel()
    {
        return syslogLevel;
    }

    public final void setSyslogLevel(LogLevel level)
    {
        syslogLevel = level;
    }

    public final LogLevel getWindowsLevel()
    {
        return windowsLevel;
    }

    public final void setWindowsLevel(LogLevel level)
    {
        windowsLevel = level;
    }

    public final void addObserver(ChangeEventListener listener)
    {
        observers.addListener(listener);
    }

    /** Tells the observers that the settings have changed. */
    public final void notifyChanged()
    {
        observers.fireStateChanged(this, false);
    }
}
