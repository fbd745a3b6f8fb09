package app.modbus;

import java.io.IOException;

import app.events.ChangeNotifier;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.io.SocketConnection;
import uk.co.norrotec.util.Reporter;

/**
 * Settings of a TCP socket: the remote and local host and port.
 */
public final class SocketSettings
	implements XmlWritable
{
	/** True for the listening side. */
	final boolean master;
	String remoteHost;
	int remotePort;
	String localHost;
	int localPort;

	/** Idle timeout from a legacy socket element, or -1 if none. */
	int idleTimeout;

	private final ChangeNotifier listeners;

	public SocketSettings (boolean master)
	{
		this.master = master;

		if (master)
		{
			remoteHost = "";
			remotePort = 0;
			localHost = "localhost";
			localPort = 502;
		}
		else
		{
			remoteHost = "localhost";
			remotePort = 502;
			localHost = "";
			localPort = 0;
		}
		idleTimeout = -1;

		listeners = new ChangeNotifier ();
	}

	public final String getRemoteHost ()
	{
		return (remoteHost);
	}

	public final void setRemoteHost (String value)
	{
		remoteHost = value;
	}

	public final int getRemotePort ()
	{
		return (remotePort);
	}

	public final void setRemotePort (int value)
	{
		remotePort = value;
	}

	public final String getLocalHost ()
	{
		return (localHost);
	}

	public final void setLocalHost (String value)
	{
		localHost = value;
	}

	public final int getLocalPort ()
	{
		return (localPort);
	}

	public final void setLocalPort (int value)
	{
		localPort = value;
	}

	public final int getIdleTimeout ()
	{
		return (idleTimeout);
	}

	public final SocketConnection createConnection (Reporter reporter)
	{
		return (new SocketConnection (remoteHost, remotePort,
			localHost, localPort, reporter));
	}

	public final void apply ()
	{
		listeners.fireStateChanged (this, false);
	}

	@Override
	public final void writeContent (XmlElementWriter writer)
		throws IOException
	{
		if (!master)
		{
			writer.writeText ("remotehost", remoteHost);
			writer.writeLong ("remoteport", remotePort);
		}

		writer.writeText ("localhost", localHost);
		writer.writeLong ("localport", localPort);
	}
}
