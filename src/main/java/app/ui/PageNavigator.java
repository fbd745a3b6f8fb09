package app.ui;

/**
 * Object which knows about displaying a given page
 */
public interface PageNavigator {

    /**
     * Display a help page
     *
     * @param page
     *            The page to be displayed, as a relative path
     * @param ref
     *            An internal reference - or null if no ref is specified
     */
    public void showPage(String page, String ref);
}
