/*
 * Holds the host and port for each end of a UDP connection, writes them out as XML and builds the
 * UdpConnection from them. The server flag, fixed at construction, picks the defaults and decides
 * whether the remote end is written. Setters only store values, so callers call fireChanged once
 * after updating several of them.
 */
package app.modbus;

import java.io.IOException;

import app.events.ChangeNotifier;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.io.UdpConnection;
import uk.co.norrotec.util.Reporter;

public final class ConnectionSettings
	implements XmlWritable
{
	final boolean server;
	String remoteHost;
	int remotePort;
	String localHost;
	int localPort;

	private final ChangeNotifier listeners;

	/**
	 * A server starts listening on localhost port 502 with no remote end; a client starts aimed at
	 * localhost port 502, with an empty local host and local port 0.
	 */
	public ConnectionSettings (boolean server)
	{
		this.server = server;

		if (server)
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

		listeners = new ChangeNotifier ();
	}

	public final String getRemoteHost ()
	{
		return (remoteHost);
	}

	/**
	 * The value must be non-null, as equals is called on it.
	 */
	public final void setRemoteHost (String value)
	{
		if (!value.equals (remoteHost))
			remoteHost = value;
	}

	public final int getRemotePort ()
	{
		return (remotePort);
	}

	public final void setRemotePort (int value)
	{
		if (value != remotePort)
			remotePort = value;
	}

	public final String getLocalHost ()
	{
		return (localHost);
	}

	/**
	 * The value must be non-null, as equals is called on it.
	 */
	public final void setLocalHost (String value)
	{
		if (!value.equals (localHost))
			localHost = value;
	}

	public final int getLocalPort ()
	{
		return (localPort);
	}

	public final void setLocalPort (int value)
	{
		if (value != localPort)
			localPort = value;
	}

	/**
	 * Uses the values current at the call; setter calls made later do not reach a connection
	 * already built.
	 */
	public final UdpConnection createConnection (Reporter reporter)
	{
		return (new UdpConnection (remoteHost, remotePort, 
			localHost, localPort, reporter));
	}

	public final void fireChanged ()
	{
		listeners.fireStateChanged (this, false);
	}

	@Override
	public final void writeContent (XmlElementWriter writer)
		throws IOException
	{
		// A server writes only its local end, so remotehost and remoteport are absent from its
		// XML.
		if (!server)
		{
			writer.writeText ("remotehost", remoteHost);
			writer.writeLong ("remoteport", remotePort);
		}

		writer.writeText ("localhost", localHost);
		writer.writeLong ("localport", localPort);
	}
}
