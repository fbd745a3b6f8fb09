package app.modbus;

import java.io.IOException;

import app.events.ChangeNotifier;
import app.xml.XmlElementWriter;
import app.xml.XmlWritable;
import uk.co.norrotec.io.SerialConnection;
import uk.co.norrotec.util.Reporter;

/**
 * Settings of a serial port: its name, speed, character format and use of
 * the RTS line.
 */
public final class SerialSettings
	implements XmlWritable
{
	public static final String[] PARITIES = {
		"none", "odd", "even"
	};
	public static final String[] RTS_MODES = {
		"low", "high", "flow", "rs485"
	};

	String port;
	int baudRate;
	int dataBits;
	int stopBits;
	String parity;
	String rtsMode;

	private final ChangeNotifier listeners;

	public SerialSettings ()
	{
		port = "";
		baudRate = 9600;
		dataBits = 8;
		stopBits = 1;
		parity = "none";
		rtsMode = "high";

		listeners = new ChangeNotifier ();
	}

	public final String getPort ()
	{
		return (port);
	}

	public final void setPort (String value)
	{
		port = value;
	}

	public final int getBaudRate ()
	{
		return (baudRate);
	}

	public final void setBaudRate (int value)
	{
		baudRate = value;
	}

	public final int getDataBits ()
	{
		return (dataBits);
	}

	public final void setDataBits (int value)
	{
		dataBits = value;
	}

	public final int getStopBits ()
	{
		return (stopBits);
	}

	public final void setStopBits (int value)
	{
		stopBits = value;
	}

	public final String getParity ()
	{
		return (parity);
	}

	public final void setParity (String value)
	{
		parity = value;
	}

	public final String getRtsMode ()
	{
		return (rtsMode);
	}

	public final void setRtsMode (String value)
	{
		rtsMode = value;
	}

	public final SerialConnection createConnection (Reporter reporter)
		throws IOException
	{
		SerialConnection connection = new SerialConnection (port, reporter);

		connection.configure (baudRate, dataBits, stopBits, parity);
		connection.setRtsMode (rtsMode);
		return (connection);
	}

	public final void fireChanged ()
	{
		listeners.fireStateChanged (this, false);
	}

	@Override
	public final void writeContent (XmlElementWriter writer)
		throws IOException
	{
		writer.writeText ("port", port);
		writer.writeLong ("baud", baudRate);
		writer.writeLong ("databits", dataBits);
		writer.writeLong ("stopbits", stopBits);
		writer.writeText ("parity", parity);
		writer.writeText ("rts", rtsMode);
	}
}
