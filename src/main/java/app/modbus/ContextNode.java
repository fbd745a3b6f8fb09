package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import uk.co.norrotec.util.Reporter;

/**
 * Handler of the root element of a configuration file.
 */
final class ContextNode extends BaseElementHandler
{
    private final ExecutionContext context;
    private final Reporter reporter;

    ContextNode(ExecutionContext context, Reporter reporter)
    {
        this.context = context;
        this.reporter = reporter;
    }

    @Override
    public final ElementHandler getChild(String name)
    {
        if(name.equalsIgnoreCase("settings"))
            return new SettingsFieldFactory(context.getSettings(), (byte)0);
        if(name.equalsIgnoreCase("connection"))
            return context.getTargetSettings().createEditor(reporter);
        if(name.equalsIgnoreCase("commands"))
            return new CommandNodeFactory(context.getCommandList(), true, (byte)0);
        return null;
    }
}
