package app.modbus;

import java.io.IOException;

import app.xml.ElementHandler;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.util.Reporter;

/**
 * Everything a run of the program works with: the settings, the log
 * settings, the connection to the slave and the commands. It is also the
 * content of a configuration file.
 */
public final class ExecutionContext implements XmlWritable
{
    /** The name of the root element of a configuration file. */
    public static final String ROOT = "modtest";

    private final SettingsModel settings;
    private final Logger logger;
    private final ConnectionConfig targetSettings;
    private final SocketSettings interfaceSettings;
    private final CommandList commandList;
    private final ValueFlagsSetting valueFlags;

    /**
     * @param product the product
     * @param loggingEnabled true to write the log file from the start
     */
    public ExecutionContext(Product product, boolean loggingEnabled)
    {
        settings = new SettingsModel(product);
        logger = new Logger(product.getName().toLowerCase() + ".log", loggingEnabled);
        targetSettings = new ConnectionConfig(false);
        interfaceSettings = new SocketSettings(true);
        commandList = new CommandList();
        valueFlags = new ValueFlagsSetting();
    }

    public final SettingsModel getSettings()
    {
        return settings;
    }

    public final Logger getLogger()
    {
        return logger;
    }

    /** @return the settings of the connection to the slave */
    public final ConnectionConfig getTargetSettings()
    {
        return targetSettings;
    }

    /** @return the settings of the local interface */
    public final SocketSettings getInterfaceSettings()
    {
        return interfaceSettings;
    }

    final CommandList getCommandList()
    {
        return commandList;
    }

    public final ValueFlagsSetting getValueFlagsSetting()
    {
        return valueFlags;
    }

    /**
     * Create a handler for the root element of a configuration file.
     *
     * @param reporter the reporter for parser warnings
     * @return the handler
     */
    public final ElementHandler createEditor(Reporter reporter)
    {
        return new ContextNode(this, reporter);
    }

    @Override
    public final void writeContent(XmlElementWriter writer)
    throws IOException
    {
        writer.writeElement("settings", settings);
        writer.writeElement("connection", targetSettings);
        writer.writeElement("commands", commandList);
    }
}
