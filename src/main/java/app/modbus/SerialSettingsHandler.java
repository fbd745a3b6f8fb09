package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;

final class SerialSettingsHandler
	extends BaseElementHandler
{
	final SerialSettings settings;

	SerialSettingsHandler (SerialSettings settings)
	{
		this.settings = settings;
	}

	/* Overrides app.xml.BaseElementHandler. */
	@Override
	public final ElementHandler getChild (String id)
	{
		ElementHandler handler = null;

		if (id.equalsIgnoreCase ("port"))
		{
			handler = new EnumeratedStringHandler (
				new SerialPortSetter (this));
		}
		else if (id.equalsIgnoreCase ("baud"))
		{
			handler = new RangedIntHandler (1, Integer.MAX_VALUE,
				new BaudRateSetter (this));
		}
		else if (id.equalsIgnoreCase ("databits"))
		{
			handler = new RangedIntHandler (7, 8,
				new DataBitsSetter (this));
		}
		else if (id.equalsIgnoreCase ("stopbits"))
		{
			handler = new RangedIntHandler (1, 2,
				new StopBitsSetter (this));
		}
		else if (id.equalsIgnoreCase ("parity"))
		{
			handler = new EnumeratedStringHandler (
				SerialSettings.PARITIES, new ParitySetter (this));
		}
		else if (id.equalsIgnoreCase ("rts"))
		{
			handler = new EnumeratedStringHandler (
				SerialSettings.RTS_MODES, new RtsModeSetter (this));
		}

		return (handler);
	}

	/* Overrides app.xml.BaseElementHandler. */
	@Override
	public final void finish ()
	{
		settings.fireChanged ();
	}
}
