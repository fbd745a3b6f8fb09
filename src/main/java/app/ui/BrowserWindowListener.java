/*
 * When the user closes the browser window, the page browser's history is cleared and its window
 * hidden, the same two steps, in the same order, as the close action.
 */
package app.ui;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener which closes the page browser
 */
final class BrowserWindowListener extends WindowAdapter {
    private PageBrowser browser;

    BrowserWindowListener(PageBrowser browserArg) {
        super();
        browser = browserArg;
    }

    @Override
    public final void windowClosing(WindowEvent unused) {
        assert EventQueue.isDispatchThread();
        browser.clearHistory();
        browser.window.setVisible(false);
    }
}
