package app.ui;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.Action;

import app.events.EdtGuard;
import uk.co.norrotec.util.ValueModel;

/**
 * Object which manages the help pages
 *
 * Pages are shown in a page browser window or, when the preference is set
 * and the class loader supplies a temporary directory, through a handler for
 * that directory.
 */
public class HelpManager {
    private ValueModel preferences;
    private PageBrowser browser;
    private FileUriHandler tempCache;

    /**
     * String to insert before the page name when generating
     * the name of a help page.
     */
    private String basePath;

    public HelpManager(WindowHost host, String title, ValueModel prefs) {
        preferences = prefs;
        basePath = "";

        // Use the class loader's getTempDir method, if it has one
        ClassLoader loader = HelpManager.class.getClassLoader();
        File tempDir;
        try {
            Class<?> loaderClass = loader.getClass();
            Method getTempDir = loaderClass.getMethod("getTempDir");
            tempDir = (File) getTempDir.invoke(loader);
            tempCache = new FileUriHandler(tempDir);
        } catch (Exception e) {
            // If something went wrong, we don't have a usable cache
            tempCache = null;
        }
        browser = new PageBrowser(host, title);
    }

    /**
     * Display a page
     *
     * @param path
     *            The path to the page to be displayed
     */
    public final void openPage(String path) {
        EdtGuard.checkEventDispatchThread();
        String file;
        String ref = null;
        // The specified help page might include an internal reference. If so,
        // split the string in two.
        int i = path.indexOf('#');
        if (i > 0) {
            file = path.substring(0, i);
            ref = path.substring(i + 1);
        } else {
            file = path;
        }
        // Decide whether to show the page in our page browser or through the
        // temporary directory handler
        PageNavigator pageBrowser = browser;
        if ((Boolean) preferences.getValue() && tempCache != null) {
            pageBrowser = tempCache;
        }
        // Show the page
        String name = "doc/" + file + ".html";
        pageBrowser.showPage(name, ref);
    }

    /**
     * Open a page, prefixing it with the base path.
     *
     * @param pageName the name of the page/anchor to open, not
     *      including the base path.
     */
    public final void openRelativePage(String pageName) {
        EdtGuard.checkEventDispatchThread();

        openPage(basePath + pageName);
    }

    public final Action createHelpAction(String page) {
        return new HelpLinkAction(this, "Help", page);
    }

    /**
     * Set the help-page base path.
     *
     * @param path the help page path.
     */
    public final void setBasePath(String path) {
        this.basePath = path;
    }

}
