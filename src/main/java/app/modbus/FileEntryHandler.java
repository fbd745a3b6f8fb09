/*
 * Handles one file element of an XML register configuration. A filenum child sets the file number
 * through FileNumberSetter, and each later register child is parsed for that number and passed on
 * to RegisterSetter.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;
import uk.co.norrotec.util.ValueException;

final class FileEntryHandler extends BaseElementHandler
{
    final FileListHandler parent;
    int fileNumber;

    FileEntryHandler(FileListHandler _parent)
    {
        // Starts at -1 so register children are refused until a filenum element, bounded by the
        // handler to 1 through 65535, has set a number.
        fileNumber = -1;
        parent = _parent;
    }

    @Override
    public final ElementHandler getChild(String name) throws ValueException
    {
        if(name.equalsIgnoreCase("filenum"))
            return new RangedIntHandler(1, 65535, 10, new FileNumberSetter(this));
        if(name.equalsIgnoreCase("register"))
            if(fileNumber > 0)
                return Register.createNode(fileNumber, new RegisterSetter(this));
            else
                throw new ValueException("filenum missing");
        else
            return null;
    }

    @Override
    public final void setValue(String value) throws ValueException
    {
        if(!value.equals(""))
            throw new ValueException("Value not allowed");
        else
            return;
    }
}
