package uk.co.norrotec.io;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import uk.co.norrotec.util.Reporter;

/**
 * Handles Modbus communication over UDP.
 * 
 * <p>
 * UdpConnection can operate in either <cite>connect mode</cite>, or in
 * <cite>listen mode</cite>.
 * </p>
 * 
 * <p>
 * In <cite>connect mode</cite>, configured with
 * {@link #UdpConnection(String, int, String, int, Reporter) UdpConnection(host,
 * port, localAddress, localPort, reporter)}, the socket binds to the given
 * interface and port if specified, and is connected to the specified
 * host/port, so only datagrams from there are received. Outgoing datagrams are
 * sent to the specified host/port.
 * </p>
 * 
 * <p>
 * In <cite>listen mode</cite>, configured with
 * {@link #UdpConnection(String, int, Reporter) UdpConnection(localAddress,
 * localPort, reporter)}, the socket is bound to a specified interface address
 * and port. Incoming datagrams are accepted from all hosts (and ports), but
 * until one is received outgoing datagrams cannot be sent.
 * </p>
 * 
 * <p>
 * Received datagrams are limited to 2000 bytes.
 * </p>
 */
final public class UdpConnection implements Connection {
	private final String host, localAddress;
	private final int port, localPort;
	private final Reporter reporter;
	private volatile DatagramSocket socket;
	private volatile long lastReadTime, lastWriteTime;
	private final byte[] buffer;
	private int readOffset, bytesAvailable;
	private SocketAddress remoteAddress;
	private final Object socketLock = new Object();
	private final Object sendLock = new Object();
	private String label = null;
	
	/**
	 * Constructs a UdpConnection in listen mode.
	 * 
	 * @param localHost local interface address to listen on, or {@code ""} to
	 *        listen on all interfaces.
	 * @param localPort UDP port number to listen on.
	 * @param reporter not null
	 * @throws ConnectionException if we can't listen on the specified
	 *         interface/port, or the interface address is unknown.
	 * @throws SocketException if it's impossible to create the
	 *         {@code DatagramSocket}, for some reason other than those
	 *         described above.
	 */
	public UdpConnection(String localHost, int localPort, Reporter reporter)
			throws SocketException, ConnectionException {
		if (reporter == null)
			throw new NullPointerException("reporter must not be null");
		
		this.host = null;
		this.port = 0;
		
		this.localAddress = localHost;
		this.localPort = localPort;
		this.reporter = reporter;
		try {
			if (!localHost.equals(""))
				socket =
						new DatagramSocket(localPort,
								InetAddress.getByName(localHost));
			else
				socket = new DatagramSocket(localPort);
		} catch (BindException e) {
			if (localHost.equals(""))
				throw new ConnectionException("I113",
						"Can't listen on port " + localPort);
			throw new ConnectionException("I114",
					"Can't listen on interface '" + localHost + "' port "
							+ localPort);
		} catch (UnknownHostException e) {
			throw new ConnectionException("I115",
					"Unknown host: " + localHost);
		}
		if (socket.isClosed())
			throw new IllegalArgumentException("Socket is closed");
		buffer = new byte[2000];
		readOffset = 0;
		bytesAvailable = 0;
		this.remoteAddress = socket.getRemoteSocketAddress();
		lastReadTime = lastWriteTime = System.nanoTime();
	}
	
	/**
	 * Constructs a new UdpConnection to communicate with the given
	 * host/port/localInterface. The connection is unusable until the socket is
	 * opened.
	 * 
	 * @param host hostname or address to which to direct messages.
	 * @param port port number for the host.
	 * @param localAddress local interface address or hostname to which the
	 *        socket is to be bound. May be {@code null} or {@code ""} to
	 *        specify that we don't mind which local interface is used.
	 * @param localPort local UDP port number to bind to. May be 0 to let the
	 *        system choose the port.
	 * @param reporter not null
	 */
	public UdpConnection(String host, int port, String localAddress,
			int localPort, Reporter reporter) {
		if (reporter == null)
			throw new NullPointerException("reporter must not be null");
		this.host = host;
		this.port = port;
		this.reporter = reporter;
		if (localAddress != null && localAddress.equals(""))
			localAddress = null;
		this.localAddress = localAddress;
		this.localPort = localPort;
		socket = null;
		buffer = new byte[2000];
		lastReadTime = lastWriteTime = System.nanoTime();
	}
	
	/**
	 * Opens the socket. The connection must have been constructed with explicit
	 * host and port.
	 * 
	 * @throws IllegalStateException if the connection was not constructed with
	 *         explicit host and port.
	 * @throws ConnectionException if the local address or host is unknown, or
	 *         the socket can't be bound.
	 */
	@Override
	public final void open2() throws ConnectionException {
		if (host == null)
			throw new IllegalStateException("Host/port not specified");
		
		synchronized (socketLock) {
			synchronized (sendLock) {
				if (socket != null) {
					socket.close();
					socket = null;
				}
				try {
					InetAddress bindAddress =
							(localAddress == null ? null : InetAddress
									.getByName(localAddress));
					socket =
							new DatagramSocket(new InetSocketAddress(
									bindAddress, localPort));
				} catch (UnknownHostException e) {
					throw new ConnectionException("I111",
							"Unknown local host: " + localAddress);
				} catch (IOException e) {
					throw new ConnectionException("I112",
							"Can't bind to port " + localPort + ": "
									+ e.getMessage());
				}
				try {
					socket.connect(InetAddress.getByName(host), port);
				} catch (UnknownHostException e) {
					socket.close();
					socket = null;
					throw new ConnectionException("I115",
							"Unknown host: " + host);
				}
				readOffset = 0;
				bytesAvailable = 0;
				this.remoteAddress = socket.getRemoteSocketAddress();
			}
		}
		lastReadTime = lastWriteTime = System.nanoTime();
		reporter.info(null, "Started UDP to %s", getName());
	}
	
	/**
	 * @return true if open, else false.
	 */
	@Override
	public final boolean isOpen() {
		if (socket != null)
			return true;
		return false;
	}
	
	/**
	 * @return timestamp of last read.
	 */
	@Override
	public final long getLastReadTime() {
		return lastReadTime;
	}
	
	/**
	 * @return timestamp of last write.
	 */
	@Override
	public final long getLastWriteTime() {
		return lastWriteTime;
	}
	
	private final void throwIfClosed() throws ConnectionClosedException {
		throw new ConnectionClosedException("I100", "UDP " + getName() + " closed");
	}

	/**
	 * Reads bytes from the current datagram.
	 * 
	 * <p>
	 * If blocking, waits for a non-empty datagram first. Otherwise the bytes
	 * remaining from the last datagram are read.
	 * </p>
	 * 
	 * @param outBuffer Array to store the input.
	 * @param offset Offset in the output array in which input is to be placed.
	 * @param length Maximum number of bytes to read.
	 * @param readTimeout Number of milli-seconds to wait for a datagram.
	 * @param blocking true to wait for a datagram, else false to use only the
	 *        bytes already received.
	 * @return number of bytes read.
	 * @throws InterruptedException if the thread is interrupted.
	 * @throws IOException if no bytes are available, the wait times out, or
	 *         any other I/O problem occurs.
	 */
	@Override
	public final int readBytes(
			byte[] outBuffer,
			int offset,
			int length,
			int readTimeout,
			boolean blocking)
			throws IOException, InterruptedException {
		if (length == 0)
			return 0;
		if (blocking) {
			long startTime = System.nanoTime();
			while (true) {
				if (Thread.interrupted())
					throw new InterruptedException();
				
				synchronized (socketLock) {
					if (socket == null)
						throwIfClosed();
					int timeRemaining =
							readTimeout
									- (int) ((System.nanoTime() - startTime) / 1_000_000);
					if (timeRemaining < 0)
						throw new ReadTimeoutException("I120", "Timed out");
					if (timeRemaining == 0)
						timeRemaining = 1;
					else if (timeRemaining > 200)
						timeRemaining = 200;
					socket.setSoTimeout(timeRemaining);
					try {
						DatagramPacket packet =
								new DatagramPacket(buffer, buffer.length);
						socket.receive(packet);
						if (!socket.isConnected())
							remoteAddress = packet.getSocketAddress();
						readOffset = packet.getOffset();
						bytesAvailable = packet.getLength();
						if (bytesAvailable > 0)
							break; // break out of the "while(true)"
					} catch (SocketTimeoutException e) {
						// datagram not received. Ignore and continue.
					} catch (PortUnreachableException e) {
						socket.close();
						socket = null;
						throw new ConnectionException("I124", "UDP port unreachable");
					}
				} // synchronized(socketLock)
				Thread.sleep(1);
			}
		}
		if (bytesAvailable == 0)
			throw new ReadTimeoutException("I120", "Timed out");
		if (length > bytesAvailable)
			length = bytesAvailable;
		System.arraycopy(buffer, readOffset, outBuffer, offset, length);
		readOffset += length;
		bytesAvailable -= length;
		lastReadTime = System.nanoTime();
		return length;
	}
	
	/**
	 * Writes the specified bytes as one datagram.
	 * Synchronized against concurrent writes and changes of connect state.
	 * 
	 * @param data byte array from which bytes are to be output.
	 * @param offset the offset within the array of the first byte to be written.
	 * @param length the number of bytes to be written.
	 * @throws ConnectionClosedException if the socket is closed.
	 * @throws IllegalStateException if there is no remote address to send to.
	 * @throws ConnectionException if the UDP port is unreachable.
	 */
	@Override
	public final void writeBytes(byte[] data, int offset, int length)
			throws IOException {
		synchronized (sendLock) {
			if (socket == null)
				throwIfClosed();
			if (remoteAddress == null)
				throw new IllegalStateException("Not connected");
			DatagramPacket packet =
					new DatagramPacket(data, offset, length, remoteAddress);
			try {
				socket.send(packet);
				lastWriteTime = System.nanoTime();
			} catch (PortUnreachableException e) {
				socket.close();
				socket = null;
				throw new ConnectionException("I124", "UDP port unreachable");
			}
		}
	}
	
	/**
	 * UDP has no output buffering, so this is a no-op.
	 */
	@Override
	public final void drainOutput() {
	}
	
	/**
	 * UDP has no output buffering, so this is a no-op.
	 */
	@Override
	public final void flushOutput() {
	}
	
	/**
	 * Closes the socket, terminating any concurrent {@link #readBytes} operation
	 * with a {@link ConnectionClosedException}.
	 */
	@Override
	public final void close2() {
		synchronized (socketLock) {
			synchronized (sendLock) {
				if (socket != null) {
					try {
						socket.close();
					} catch (Exception ex) {
						// Ignore.
					}
					socket = null;
					reporter.info(null, "Stopped UDP to %s", getName());
				}
			}
		}
	}
	
	/**
	 * @return "host:port", or the remote address if open in listen mode, or an
	 *         empty string if neither is known.
	 */
	@Override
	public final String getName() {
		if (host != null)
			return host + ":" + port;
		if (socket != null && remoteAddress != null)
			return remoteAddress.toString();
		return "";
	}
}
