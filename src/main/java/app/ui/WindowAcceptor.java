package app.ui;

/**
 * Receives a newly created window.
 */
public interface WindowAcceptor {
    /**
     * Accepts the newly created window.
     * 
     * @param window
     *            the newly-created window
     */
    void accept(WindowHost window);
}
