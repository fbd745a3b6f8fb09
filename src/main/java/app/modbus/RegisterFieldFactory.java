package app.modbus;

import app.registers.AddressRange;
import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.RangedIntHandler;

/**
 *  XML element content handler for AddressRange objects created
 *  from elements within command elements.
 */
final class RegisterFieldFactory extends BaseElementHandler
{
    final AddressRange source;

    RegisterFieldFactory(RegisterCommandSet owner, AddressRange source)
    {
	this.source = source;
    }

    @Override
    public final ElementHandler getChild(String localName)
    {
	if (localName.equalsIgnoreCase("base"))
	{
	// The base tag is a non-negative integer.
	    return new RangedIntHandler(
		0, Integer.MAX_VALUE,
		new BaseSink(this));
	}
	else if (localName.equalsIgnoreCase("size"))
	{
	// The size tag is an integer.
	    return new RangedIntHandler(0, 1 << 16,
		new SizeSink(this));
	}
	else
	    return null;
    }

    @Override
    public final void setValue(String value)
    {
    }
}
