package app.ui;

import java.awt.EventQueue;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import app.events.EdtGuard;
import uk.co.norrotec.util.Browser;

/**
 * Handler for link clicks
 */
final class LinkClickListener implements HyperlinkListener {
    final PageBrowser browser;

    LinkClickListener(PageBrowser host) {
        this.browser = host;
    }

    @Override
    public final void hyperlinkUpdate(HyperlinkEvent e) {
        EdtGuard.checkEventDispatchThread();
        HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
            URL url = e.getURL();
            String protocol = url.getProtocol();
            if (protocol.equals("jar") || protocol.equals("file")) {
                // Jar and file links are shown in this browser, later on the event queue
                JarPageOpener opener = new JarPageOpener(this, url);
                EventQueue.invokeLater(opener);
            } else {
                try {
                    Browser.open(url.toURI());
                } catch (URISyntaxException ignored) {
                    // Links that aren't valid URIs are ignored
                }
            }
        }
    }
}
