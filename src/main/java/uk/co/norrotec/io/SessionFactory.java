package uk.co.norrotec.io;

/**
 * Interface implemented by factories which can create client sessions.
 * 
 */
public interface SessionFactory {
    
    /**
     * Create a client session within a SocketServer.
     *
     * @param connection
     *     Connection within which the session runs.
     * 
     * @return
     *     Client session.
     */
  public ClientSession createSession(Connection connection);
}
