/*
 * A Runnable that pushes a stored URL onto the page browser, reached through the owning link
 * listener, so the push can be handed off and run later.
 */
package app.ui;

import java.net.URL;

/**
 * Object which invokes PageBrowser.pushPage
 */
final class JarPageOpener implements Runnable {
    private LinkClickListener owner;
    private URL url;

    JarPageOpener(LinkClickListener ownerListener, URL urlArg) {
        owner = ownerListener;
        url = urlArg;
    }

    @Override
    public final void run() {
        owner.browser.pushPage(url);
    }
}
