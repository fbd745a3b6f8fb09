package uk.co.norrotec.io;

import java.io.IOException;

/**
 * Common interface for serial and socket connections.
 *
 */
public interface Connection {

	/**
	 * Open connection.
	 *
	 * @throws IOException
	 *     If connection doesn't open.
	 */
	void open2() throws IOException;

	/**
	 * Close connection.
	 */
	void close2();

	/**
	 * Return true if connection is open.
	 *
	 * @return    True if connection is open.
	 */
	boolean isOpen();

	/**
	 * Return the time of the last read from the connection as nanoseconds
	 * from an arbitrary origin.
	 */
	long getLastReadTime();

	/**
	 * Return the time of the last write to the connection as nanoseconds
	 * from an arbitrary origin.
	 */
	long getLastWriteTime();

	/**
	 * Write to connection.
	 *
	 * @param bytes        Array holding data to write.
	 * @param offset       Offset to first byte to write within array.
	 * @param length       Number of bytes to write.
	 *
	 * @throws IOException A write error occurred.
	 */
	void writeBytes(byte[] bytes, int offset, int length) throws IOException;

	/**
	 * Read from connection as bytes.
	 *
	 * @param bytes        Array holding data read from the connection.
	 * @param offset       Offset of first byte used within array.
	 * @param length       Maximum number of bytes to read.
	 * @param timeout      Number of milliseconds to wait.
	 * @param finish       True if this is the final read.
	 *
	 * @return             Number of bytes read.
	 *
	 * @throws IOException A read error occurred or the connection was closed by
	 *     the remote host.
	 */
	int readBytes(byte[] bytes, int offset, int length, int timeout, boolean finish)
	    throws IOException, InterruptedException;

	/**
	 * Drain pending output.
	 */
	void drainOutput();

	/**
	 * Flush pending output.
	 */
	void flushOutput();

	/**
	 * Get connection name.
	 *
	 * @return Connection name.
	 */
	String getName();
}
