/*
 * Steps the page browser back one history entry. It saves the current scroll position before
 * moving, and does nothing when the index is already 0, the oldest entry.
 */
package app.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to go to the previous browsing-history entry
 */
final class BackAction extends AbstractAction {
    private PageBrowser browser;

    BackAction(PageBrowser browserArg, String name) {
        super(name);
        browser = browserArg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        assert EventQueue.isDispatchThread();
        if (browser.historyIndex > 0) {
            browser.saveScrollPosition();
            browser.historyIndex--;
            browser.showCurrentPage();
        }
    }
}
