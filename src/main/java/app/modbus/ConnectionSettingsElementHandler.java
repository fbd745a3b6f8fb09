/*
 * Maps the child XML elements of a connection block to handlers that parse each value and store it
 * into one shared ConnectionSettings. A single change is fired once the whole block has been read.
 */
package app.modbus;

import app.xml.BaseElementHandler;
import app.xml.ElementHandler;
import app.xml.EnumeratedStringHandler;
import app.xml.RangedIntHandler;

final class ConnectionSettingsElementHandler
	extends BaseElementHandler
{
	final ConnectionSettings settings;

	ConnectionSettingsElementHandler (ConnectionSettings settings)
	{
		this.settings = settings;
	}

	/* Overrides app.xml.BaseElementHandler. */
	@Override
	public final ElementHandler getChild (String id)
	{
		// Names match ignoring case; an unknown name leaves handler null, which is what the caller
		// gets back.
		ElementHandler handler = null;

		if (id.equalsIgnoreCase ("remotehost"))
		{
			handler = new EnumeratedStringHandler (
				new RemoteHostSetter (this));
		}
		else if (id.equalsIgnoreCase ("remoteport"))
		{
			handler = new RangedIntHandler (1, 65535, 
				new RemotePortSetter (this));
		}
		else if (id.equalsIgnoreCase ("localhost"))
		{
			handler = new EnumeratedStringHandler (
				new LocalHostSetter (this));
		}
		else if (id.equalsIgnoreCase ("localport"))
		{
			// A server's local port must be 1 to 65535, while a client also accepts 0, so
			// localport 0 is accepted for a client and rejected for a server.
			handler = new RangedIntHandler (
				(settings.server ? 
					1 : 0), 
				65535, 
				new LocalPortSetter (this));
		}
		else if (id.equalsIgnoreCase ("host"))
		{
			handler = new EnumeratedStringHandler (new HostSetter (this));
		}
		else if (id.equalsIgnoreCase ("port"))
		{
			handler = new RangedIntHandler (1, 65535, new PortSetter (this));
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
