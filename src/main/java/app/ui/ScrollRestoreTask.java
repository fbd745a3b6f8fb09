package app.ui;

import java.awt.Cursor;

/**
 * Task which restores the scroll position of the page browser and resets
 * its cursor
 */
final class ScrollRestoreTask implements Runnable {
    private PageBrowser browser;
    private int scrollValue;

    ScrollRestoreTask(PageBrowser browserArg, int scrollArg) {
        browser = browserArg;
        scrollValue = scrollArg;
    }

    @Override
    public final void run() {
        if (scrollValue >= 0) {
            browser.scrollBar.setValue(scrollValue);
        }
        browser.pageView.setCursor(Cursor.getDefaultCursor());
    }
}
