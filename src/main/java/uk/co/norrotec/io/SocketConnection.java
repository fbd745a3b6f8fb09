package uk.co.norrotec.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import uk.co.norrotec.util.Reporter;

/**
 * Socket connection.
 *
 */
public final class SocketConnection implements Connection {

    private final String host;
    private final int port;
    private final String localHost;
    private final int localPort;
    private volatile Socket socket;
    private final Reporter reporter;

    /** Time data last read from socket. */
    private volatile long lastReadTime;

    /** Time data last written to socket. */
    private volatile long lastWriteTime;

    /** Locks out all reads. */
    private final Object readLock = new Object();

    /** Locks out all writes. */
    private final Object writeLock = new Object();

    private InputStream inputStream;
    private OutputStream outputStream;

    private String lastError = null;

    /**
     * Construct a new SocketConnection instance.
     *
     * @param socket Existing connected socket.
     * @param reporter Reporter to send error messages to.
     *
     * @throws IOException If socket is invalid.
     */
    public SocketConnection(Socket socket, Reporter reporter) throws IOException {
        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        localHost = null;
        localPort = 0;
        this.socket = socket;
        this.reporter = reporter;
        if (!socket.isConnected()) {
            throw new IllegalArgumentException("Socket is not connected");
        }
        if (socket.isClosed()) {
            throw new IllegalArgumentException("Socket is closed");
        }
        // host is taken from the connected peer, so getName reports it as address:port, and open2
        // could later reconnect to the same peer.
        host = socket.getInetAddress().getHostAddress().toString();
        port = socket.getPort();
        // Disabling Nagle's algorithm sends small writes without delay.
        socket.setTcpNoDelay(true);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        // The activity times start at construction, so they are never left unset.
        lastReadTime = lastWriteTime = System.nanoTime();
    }

    /**
     * Construct a new SocketConnection instance.
     *
     * @param host Host to connect to, or null.
     * @param port Port to connect to.
     * @param localHost Local host name or null.
     * @param localPort Local port number or 0.
     * @param reporter Reporter to send error messages to.
     */
    public SocketConnection(
            String host, int port, String localHost, int localPort, Reporter reporter) {
        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        this.host = host;
        this.port = port;
        this.reporter = reporter;
        // An empty local host name is treated the same as no local host.
        if (localHost != null && localHost.equals("")) {
            localHost = null;
        }
        this.localHost = localHost;
        this.localPort = localPort;
        socket = null;
        inputStream = null;
        outputStream = null;
        lastReadTime = lastWriteTime = System.nanoTime();
    }

    /**
     * Connect to host.
     *
     * @throws IOException
     *     if can't bind or connect.
     */
    @Override
    public final void open2() throws IOException {
        if (host == null) {
            throw new IllegalStateException("Host/port not specified");
        }
        reporter.trace(null, "Connecting to %s", getName());
        // Holding both locks stops any read or write from seeing the socket while it is being
        // replaced. The locks are reentrant, so calling close2 from inside them is allowed.
        synchronized (readLock) {
            synchronized (writeLock) {
                if (socket != null) {
                    /* close existing connection and reconnect */
                    close2();
                }
                socket = new Socket();
                try {
                    // A null address binds to the wildcard address, and a local port of 0 lets the
                    // system choose one.
                    InetAddress addr =
                            localHost == null ? null : InetAddress.getByName(localHost);
                    socket.bind(new InetSocketAddress(addr, localPort));
                } catch (UnknownHostException e) {
                    // Every failure path closes the half-built socket and clears the field, so
                    // isOpen stays false after a failed open.
                    closeSocket();
                    throw new ConnectionException("I111", "Unknown local host: " + localHost);
                } catch (IOException e) {
                    closeSocket();
                    throw new ConnectionException(
                            "I112", "Can't bind to port " + localPort + ": " + e.getMessage());
                }
                try {
                    // The connect attempt is bounded at 10 seconds.
                    socket.connect(new InetSocketAddress(host, port), 10000);
                } catch (UnknownHostException e) {
                    closeSocket();
                    throw new ConnectionException("I115", "Unknown host: " + host);
                } catch (SocketTimeoutException e) {
                    closeSocket();
                    throw new ConnectionException(
                            "I123",
                            "Can't connect to host '" + host + "' port " + port + ": " + e.getMessage());
                } catch (ConnectException e) {
                    closeSocket();
                    throw new ConnectionException(
                            "I122",
                            "Can't connect to host '" + host + "' port " + port + ": " + e.getMessage());
                } catch (NoRouteToHostException e) {
                    closeSocket();
                    throw new ConnectionException(
                            "I123", "Can't connect to host '" + host + "': " + e.getMessage());
                } catch (IOException e) {
                    closeSocket();
                    throw e;
                }
                socket.setTcpNoDelay(true);
                inputStream = socket.getInputStream();
                outputStream = socket.getOutputStream();
                lastReadTime = lastWriteTime = System.nanoTime();
            }
        }
        reporter.info(null, "Opened connection to %s", getName());
    }

    /**
     * Return true if connection is open.
     *
     * @return   True if socket is open.
     */
    @Override
    public final boolean isOpen() {
        // The check is made without a lock and relies on socket being volatile.
        return socket != null;
    }

    /**
     * Write to socket.
     *
     * <p>If this method throws an IOException the connection is automatically
     * closed.
     *
     * @param bytes        Array holding data to write.
     * @param offset       Offset to first byte to write within array.
     * @param length       Number of bytes to write.
     *
     * @throws IOException
     *     If connection isn't open, or if write fails.
     */
    @Override
    public final void writeBytes(final byte[] bytes, final int offset, final int length)
                                throws IOException {

        IOException error;
        synchronized (writeLock) {
            if (socket == null) {
                throw new ConnectionClosedException(
                        "I100", "Connection " + getName() + " not open");
            }
            try {
                outputStream.write(bytes, offset, length);
                lastWriteTime = System.nanoTime();
                return;
            } catch (IOException e) {
                error = e;
            }
        }
        /* close2 takes the read lock first: not while holding the write lock */
        close2();
        // A reset connection is reported as a closed connection, matching readBytes.
        if ("Connection reset".equals(error.getMessage())) {
            throw new ConnectionClosedException(
                    "I100", "Connection " + getName() + " reset");
        }
        throw error;
    }

    /**
     * Read from socket.
     *
     * <p>If this method throws an IOException the connection is automatically
     * closed.
     *
     * <p>The socket is polled with a timeout of at most 200 milliseconds, so
     * that interruption and the overall timeout are checked regularly.
     *
     * @param bytes        Array holding data read from the socket.
     * @param offset       Offset of first byte used within array.
     * @param length       Maximum number of bytes to read.
     * @param timeout      Number of milliseconds to wait.
     * @param finish       Not used by this connection.
     *
     * @return             Number of bytes read.
     *
     * @throws IOException A read error occurred or the connection was closed by
     *                     the remote host.
     */
    @Override
    public final int readBytes(byte[] bytes, int offset, int length, int timeout, boolean finish)
                                throws IOException, InterruptedException {

        // A zero-length request returns at once, without checking whether the connection is open
        // or whether the timeout has passed.
        if (length == 0) {
            return 0;
        }
        long startTime = System.nanoTime();
        for (;;) {
            // Thread.interrupted clears the interrupt flag before the InterruptedException is
            // thrown.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            synchronized (readLock) {
                if (socket == null) {
                    throw new ConnectionClosedException(
                            "I100", "Connection " + getName() + " not open");
                }
                // Remaining wait in milliseconds, capped at 200 below so interruption and closure
                // are rechecked often. For example, with a timeout of 1000 and 850 ms already
                // spent, toWait is 150; with 100 ms spent it is 900, cut to 200.
                int toWait = timeout - (int)((System.nanoTime() - startTime) / 1000000);
                if (toWait <= 0) {
                    throw new ReadTimeoutException("I120", "Timed out");
                }
                if (toWait > 200) {
                    toWait = 200;
                }
                socket.setSoTimeout(toWait);
                try {
                	int b;
                    if ((b = inputStream.read()) < 0) {
                        // A read result of -1 means the peer closed its side. close2 is safe here
                        // because the read lock is already held and it takes that lock first.
                        close2();
                        throw new ConnectionClosedException(
                            "I100", "Connection " + getName() + " closed by peer");
                    }
                    bytes[offset++] = (byte)b;
                    lastReadTime = System.nanoTime();
                    // A request for exactly one byte is satisfied by the blocking read alone.
                    if (--length == 0) {
                        return 1;
                    }
                    int ret = 1;
                    // Once one byte has arrived, only bytes already buffered are collected, so the
                    // call returns promptly instead of waiting for a full buffer.
                    socket.setSoTimeout(1);
                    try {
                        int n = inputStream.available();
                        if (n == 0) {
                            return ret;
                        }
                        else if (n > length) {
                            n = length;
                        }
                        if ((n = inputStream.read(bytes, offset, n)) > 0) {
                            ret += n;
                            lastReadTime = System.nanoTime();
                        }
                        return ret;
                    } catch (IOException e) {
                        return ret;
                    }
                } catch (SocketTimeoutException e) {
                    /* don't return until main timeout occurs */
                } catch (IOException e) {
                    close2();
                    if ("Connection reset".equals(e.getMessage())) {
                        throw new ConnectionClosedException(
                            "I100", "Connection " + getName() + " reset");
                    }
                    throw e;
                }
            }
            // Sleeping outside the read lock gives close2 and other readers a chance to take the
            // lock between polls.
            Thread.sleep(1);
        }
    }

    /**
     * Return the time of the last read from the socket as nanoseconds from an
     * arbitrary origin.
     */
    @Override
    public final long getLastReadTime() {
        return lastReadTime;
    }

    /**
     * Return the time of the last write to the socket as nanoseconds from an
     * arbitrary origin.
     */
    @Override
    public final long getLastWriteTime() {
        return lastWriteTime;
    }

    /**
     * Maintain the interface with SerialConnection.
     */
    @Override
    public final void drainOutput() {
    	/* do nothing */
    }

    /**
     * Maintain the interface with SerialConnection.
     */
    @Override
    public final void flushOutput() {
    	/* do nothing */
    }

    /**
     * Closes current socket and sets to null.
     */
    private void closeSocket() {
        try {
            // Errors from closing are ignored, because the socket is being discarded anyway.
            socket.close();
        } catch (Exception e) {
            ;
        }
        socket = null;
    }

    /**
     * Close socket if not already closed.
     */
    @Override
    public final void close2() {
        synchronized (readLock) {
            synchronized (writeLock) {
                if (socket != null) {
                    closeSocket();
                    reporter.info(null, "Closed connection to %s", getName());
                }
            }
        }
    }

    /**
     * Get the name of this connection.
     *
     * @return Name of connection.
     */
    @Override
    public final String getName() {
        if (host != null) {
            String addr = host + ":" + port;
            return addr;
        }
        if (socket != null) {
            SocketAddress sockaddr = socket.getRemoteSocketAddress();
            if (sockaddr != null) {
                return sockaddr.toString();
            }
        }
        // This is only reached when no host was given and no socket is connected.
        return "";
    }
}
