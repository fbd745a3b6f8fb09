package uk.co.norrotec.io;

/**
 * Interface for client session.
 * 
 */
public interface ClientSession {
    
    /**
     * Close session.
     */
    public void close();
    
    /**
     * Return true if session is open.
     * 
     * @return True if session is open.
     */
    public boolean isAlive();
}
