/*
 * Steps the page browser forward one history entry, saving the scroll position before the index
 * changes. At the newest entry, index historySize - 1, it does nothing.
 */
package app.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to go to the next browsing-history entry
 */
final class ForwardAction extends AbstractAction {
    private PageBrowser browser;

    ForwardAction(PageBrowser browserArg, String name) {
        super(name);
        browser = browserArg;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        assert EventQueue.isDispatchThread();
        if (browser.historyIndex < browser.historySize - 1) {
            browser.saveScrollPosition();
            browser.historyIndex++;
            browser.showCurrentPage();
        }
    }
}
