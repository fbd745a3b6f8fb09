package app.modbus;

import java.io.File;
import java.io.IOException;

import app.xml.XmlFile;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ThrowableUtil;
import uk.co.norrotec.util.ValueException;

/**
 * Loads and saves configuration files, and starts and stops the run.
 */
final class RunController
{
    private final ExecutionContext context;
    private final MainWindow window;
    private final Reporter reporter;

    /**
     * @param context the settings and commands a configuration file holds
     * @param product the product
     * @param window the main window
     * @param reporter the reporter for errors: the status bar
     */
    RunController(ExecutionContext context, Product product, MainWindow window, Reporter reporter)
    {
        this.context = context;
        this.window = window;
        this.reporter = reporter;
    }

    /**
     * Load a configuration file.
     *
     * @param file the file
     * @return false if the file could not be loaded; the error has been reported
     */
    final boolean loadConfiguration(File file)
    {
        try
        {
            XmlFile.read(ExecutionContext.ROOT, context.createEditor(reporter), file);
        }
        catch(IOException | ValueException ex)
        {
            reporter.error(null, "Can't load configuration %s\n%s", file, ThrowableUtil.getDescription(ex));
            return false;
        }
        return true;
    }

    /**
     * Save the configuration to a file.
     *
     * @param file the file
     * @return false if the file could not be written; the error has been reported
     */
    final boolean saveConfiguration(File file)
    {
        try
        {
            XmlFile.write(ExecutionContext.ROOT, context, file);
        }
        catch(IOException ex)
        {
            reporter.error(null, "Can't save configuration %s\n%s", file, ThrowableUtil.getDescription(ex));
            return false;
        }
        return true;
    }

    final void start()
    {
        window.logWindow.start();
    }

    final void stop()
    {
        window.logWindow.stop();
    }
}
