/*
 * Closes the help-page browser from a button or menu by first clearing its browsing history and
 * then hiding its window, matching what the window listener does on closing.
 */
package app.ui;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to close the help-page browser window
 */
final class CloseAction extends AbstractAction {
    private PageBrowser browser;

    CloseAction(PageBrowser browserArg, String name) {
        super(name);
        browser = browserArg;
    }

    @Override
    public final void actionPerformed(ActionEvent unused) {
        assert EventQueue.isDispatchThread();
        browser.clearHistory();
        browser.window.setVisible(false);
    }
}
