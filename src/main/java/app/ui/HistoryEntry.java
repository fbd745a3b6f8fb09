package app.ui;

import java.net.URL;

/**
 * One history entry in a page browser
 */
final class HistoryEntry {
    final URL url;
    int scrollPosition;

    HistoryEntry(PageBrowser unused, URL urlArg) {
        url = urlArg;
        scrollPosition = -1;
    }
}
