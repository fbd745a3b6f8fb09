package uk.co.norrotec.io;

import java.awt.EventQueue;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ThrowableUtil;

/**
 * Server that accepts TCP connections and creates client sessions.
 * 
 */
public class SocketServer implements Runnable {
    
    /** Session factory. */
    private final SessionFactory sessionFactory;
    
    /** Server socket on which connections are accepted. */
    private final ServerSocket serverSocket;
    
    /** Reporter which receives messages sent by this class. */
    private final Reporter reporter;
    
    /** Active client sessions. */
    private final LinkedList sessions;
    
    /** True if shutdown() has been called. */
    private final AtomicBoolean closed;
    
    /** Thread that accepts connections. */
    private final Thread thread;

    /** Debug messages are only reported when assertions are enabled. */
    private static boolean assertionsDisabled =
            !SocketServer.class.desiredAssertionStatus();
    
    /**
     * Construct a SocketServer.
     *
     * @param address
     *     Address of interface to bind to, or null.
     * @param port Port number to listen on.
     * @param sessionFactory
     *     Session factory.
     * @param reporter
     *     Reporter to receive error messages.
     *
     * @throws IOException
     *     If error occurs while setting up server socket.
     */
    public SocketServer(
            String address, int port, SessionFactory sessionFactory, Reporter reporter)
            throws IOException {

        if (reporter == null) {
            throw new NullPointerException("reporter must not be null");
        }
        this.reporter = reporter;
        sessions = new LinkedList();
        closed = new AtomicBoolean(false);
        if (address == null) {
            address = "";
        }
        try {
            InetSocketAddress addr =
                    address.equals("") ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.setSoTimeout(200);
            serverSocket.bind(addr);
            this.sessionFactory = sessionFactory;
        } catch (BindException e) {
            if (address.equals("")) {
                throw new ConnectionException("I113", "Can't listen on port " + port);
            } else {
                throw new ConnectionException(
                        "I114", "Can't listen on interface '" + address + "' port " + port);
            }
        } catch (UnknownHostException e) {
            throw new ConnectionException("I115", "Unknown host: " + address);
        }
        if (!assertionsDisabled) {
            reporter.debug("Socket server starting: %s port %d", address, port);
        }

        thread = new Thread(this, "Socket server " + address + ":" + port);
        thread.setDaemon(true);
        thread.start();
    }
    
    /**
     * Remove any closed sessions from sessions list.
     */
    private void pruneSessions() {
        synchronized (sessions) {
            for (Iterator iter = sessions.iterator(); iter.hasNext(); ) {
                ClientSession s = (ClientSession)iter.next();
                if (!s.isAlive()) {
                    iter.remove();
                }
            }
        }
    }
    
    /**
     * Shut down server and close all sessions.
     */
    public final void shutdown() {
        if (closed.getAndSet(true)) {
            return;
        }
        if (!assertionsDisabled) {
            reporter.debug("SocketServer shutting down");
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            ;
        }
        synchronized (sessions) {
            for (Iterator iter = sessions.iterator(); iter.hasNext(); ) {
                ClientSession s = (ClientSession)iter.next();
                s.close();
            }
            sessions.clear();
        }
    }
    
    /**
     * Main processing loop which accepts connections and creates sessions.
     */
    @Override
    public void run() {
        if (EventQueue.isDispatchThread()) {
            throw new IllegalStateException("Is event dispatch thread");
        }
        try {
            while (!closed.get()) {
                if (Thread.interrupted()) {
                    break;
                }
                try {
                    Socket socket = serverSocket.accept();
                    SocketConnection conn = new SocketConnection(socket, reporter);
                    ClientSession sess =
                            sessionFactory.createSession(conn);
                    synchronized (sessions) {
                        sessions.add(sess);
                    }
                    reporter.info(null, "Accepted connection from %s:%d", socket.getInetAddress().getHostAddress(), socket.getPort());
                } catch (SocketTimeoutException e) {
                    ;
                } catch (IOException e) {
                    if (closed.get()) {
                        break;
                    }
                    reporter.error(null, "%s", ThrowableUtil.getDescription(e));
                }
                pruneSessions();
            }
        } finally {
            shutdown();
        }
    }
}
