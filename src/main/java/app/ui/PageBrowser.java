package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JRootPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import app.events.EdtGuard;
import uk.co.norrotec.util.ThrowableUtil;

/**
 * A minimal help page browser
 */
public class PageBrowser implements PageNavigator {
    /** Main window */
    BaseFrame window;

    /** Text display widget */
    JEditorPane pageView;

    /** Array of previously displayed URLs */
    private ArrayList history;

    /** Current index into history */
    int historyIndex;

    /** Number of URLs in history array */
    int historySize;

    /** Action to move back one page */
    private Action backAction;

    /** Action to move forwards one page */
    private Action forwardAction;

    /** Scroll pane for pageView */
    private JScrollPane scrollPane;

    /** Scroll bar for pageView */
    JScrollBar scrollBar;

    /**
     * Constructor for the help page browser object
     *
     * Call from the Swing thread only.
     *
     * @param host Our parent window host
     * @param name Our window title
     */
    public PageBrowser(WindowHost host, String name) {
        EdtGuard.checkEventDispatchThread();

        // Set up basic window attributes
        window = BaseFrame.create(host);
        window.setTitle(name);

        // Set up the display history
        clearHistory();

        // Create the HTML display area
        pageView = new JEditorPane();
        pageView.setEditable(false);
        pageView.setDragEnabled(true);
        pageView.setEditorKit(new NoAsyncHtmlKit());
        pageView.addHyperlinkListener(new LinkClickListener(this));
        pageView.setBorder(BorderFactory.createLoweredBevelBorder());
        // Add scroll bars to the display area
        scrollPane = new JScrollPane(pageView);
        scrollBar = scrollPane.getVerticalScrollBar();

        // Arrange for the display area to be the main content of our window
        Container contentPane = window.getContentPane();
        contentPane.add(scrollPane);

        // Add a toolbar for back, forward and close buttons
        JToolBar toolbar = new JToolBar();
        backAction = new BackAction(this, "Back");
        backAction.putValue(Action.SHORT_DESCRIPTION, "Go back one page");
        backAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
        JButton backButton = new JButton(backAction);
        backButton.setFocusable(false);
        toolbar.add(backButton);
        forwardAction = new ForwardAction(this, "Forward");
        forwardAction.putValue(Action.SHORT_DESCRIPTION, "Go forward one page");
        forwardAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_F);
        JButton forwardButton = new JButton(forwardAction);
        forwardButton.setFocusable(false);
        toolbar.add(forwardButton);
        toolbar.addSeparator();
        CloseAction closeAction = new CloseAction(this, "Close");
        JButton closeButton = new JButton(closeAction);
        closeButton.setFocusable(false);
        toolbar.add(closeButton);
        contentPane.add(toolbar, BorderLayout.NORTH);

        // Allow back, forward, tooltip and escape to work within this window
        JRootPane rootPane = window.getRootPane();
        SwingHelper.bindKey(rootPane, "BACK_KEY", KeyEvent.VK_LEFT, ActionEvent.ALT_MASK,
            backAction);
        SwingHelper.bindKey(rootPane, "FORWARD_KEY", KeyEvent.VK_RIGHT,
            ActionEvent.ALT_MASK, forwardAction);
        SwingHelper.bindKey(rootPane, "ESCAPE_KEY", KeyEvent.VK_ESCAPE, 0, closeAction);
        SwingHelper.bindTooltipKey(rootPane);
        window.addWindowListener(new BrowserWindowListener(this));

        // Set the initial window size
        window.setSize(700, 640);
    }

    /** Display the page pointed-to by the browsing-history pointer */
    final void showCurrentPage() {
        assert EventQueue.isDispatchThread();

        HistoryEntry entry = (HistoryEntry) history.get(historyIndex);
        URL url = entry.url;
        int lastPos = entry.scrollPosition;

        // Try to display the specified html page
        try {
            pageView.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            pageView.setPage(url);
            // Restore the scroll position later on the event queue
            EventQueue.invokeLater(new ScrollRestoreTask(this, lastPos));
            backAction.setEnabled(historyIndex > 0);
            forwardAction.setEnabled(historyIndex < historySize - 1);
        } catch (Exception e) {
            // Display the error as plain text
            pageView.setCursor(Cursor.getDefaultCursor());
            pageView.setContentType("text/plain");
            pageView.setText("Can't display page " + url);
        }
        // Make sure that the window is displayed properly
        window.setExtendedState(Frame.NORMAL);
        window.setVisible(true);
    }

    /**
     * Save the current scroll position in our array
     */
    final void saveScrollPosition() {
        assert EventQueue.isDispatchThread();
        if (historyIndex >= 0) {
            int value = scrollBar.getValue();
            HistoryEntry entry = (HistoryEntry) history.get(historyIndex);
            entry.scrollPosition = value;
        }
    }

    /** Clear our array of browsed pages */
    final void clearHistory() {
        assert EventQueue.isDispatchThread();
        history = new ArrayList();
        historyIndex = -1;
        historySize = 0;
    }

    /**
     * Clear all fwd pages, and add a new page after the current one
     *
     * @param url
     *            The url of the page
     */
    final void pushPage(URL url) {
        assert EventQueue.isDispatchThread();
        saveScrollPosition();
        historyIndex++;
        historySize = historyIndex + 1;
        history.add(historyIndex, new HistoryEntry(this, url));
        showCurrentPage();
    }

    @Override
    public final void showPage(String page, String ref) {
        EdtGuard.checkEventDispatchThread();
        // Convert the page name to a URL, looking for a class loader
        // resource first
        URL url;
        try {
            url = PageBrowser.class.getClassLoader().getResource(page);
            if (url == null) {
                url = new URL(page);
            }
            // If we're given a reference within the page, add this to the URL
            if (ref != null) {
                url = new URL(url, "#" + ref);
            }
            pushPage(url);
        } catch (MalformedURLException e) {
            // Display the error as plain text
            pageView.setContentType("text/plain");
            pageView.setText("Bad page '" + page + "': "
                    + ThrowableUtil.getDescription(e));
            // Make sure that the window is displayed properly
            window.setExtendedState(Frame.NORMAL);
            window.setVisible(true);
        }
    }
}
