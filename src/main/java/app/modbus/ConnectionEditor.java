package app.modbus;

/**
 * The fields of one kind of connection (TCP socket, UDP socket, serial
 * port) on an interface settings page, which shows one editor at a time.
 */
public interface ConnectionEditor
{
	/* True if every field holds a valid value; else the page shows why */
	boolean isValid ();

	/* Shows the given settings in the fields */
	void setValue (Object value);

	/* Writes the fields into the given settings */
	void saveValue (Object value);

	/* True if a field differs from the given settings (and marks it) */
	boolean isChanged (Object value);

	/* The name of the kind of connection */
	String getTitle ();
}
