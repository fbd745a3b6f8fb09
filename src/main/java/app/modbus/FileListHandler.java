/*
 * Parses a list of file elements, giving each its own FileEntryHandler, and rebuilds the owning
 * RegisterFileSet's index when the list ends.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;

final class FileListHandler extends BaseElementHandler
{
    final RegisterFileSet owner;

    private FileListHandler(RegisterFileSet outer)
    {
        owner = outer;
    }

    @Override
    public final ElementHandler getChild(String name)
    {
        if(name.equalsIgnoreCase("file"))
            return new FileEntryHandler(this);
        else
            return null;
    }

    @Override
    public final void finish()
    {
        // Parsing only adds registers to maps, so arrays and list models stay stale until this
        // rebuild.
        owner.rebuildIndex();
    }

    FileListHandler(RegisterFileSet outer, byte byte0)
    {
        this(outer);
    }
}
