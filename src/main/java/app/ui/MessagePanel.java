package app.ui;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;

import app.events.ChangeEventListener;
import app.events.ChangeNotifier;
import app.events.EdtGuard;
import uk.co.norrotec.util.HelpIdentified;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ThrowableUtil;

/** Panel for displaying a message to note, warning, or error level. */
public final class MessagePanel extends JPanel implements Reporter {
    private final JLabel iconLabel;
    private final JLabel messageLabel;
    private final Icon errorIcon;
    private final Icon warningIcon;
    private final Icon infoIcon;
    private final Border border;
    @SuppressWarnings("unused")
    private ChangeEventListener listener;
    private Action clearAction;
    private boolean errorShowing;
    private boolean warningShowing;
    private final ChangeNotifier changeNotifier;
    private final HelpManager helpHandler;
    String helpId;
    private final Action helpAction;

    /** Construct a status bar.
     *
     *  @param id Not used.
     *  @param h Reference to the help handler or NULL if none.
     */
    public MessagePanel(final String id, HelpManager h) {
        super();
        EdtGuard.checkEventDispatchThread();
        helpHandler = h;
        border = BorderFactory.createLoweredBevelBorder();
        errorIcon = UIManager.getIcon("OptionPane.errorIcon");
        warningIcon = UIManager.getIcon("OptionPane.warningIcon");
        infoIcon = UIManager.getIcon("OptionPane.informationIcon");
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        iconLabel = new JLabel();
        String bigLabel;
        /* A three-line label determines the preferred size of the
         * message panel.
         */
        bigLabel = "This_is_an_example_line_that_is_45_chars_long<br>";
        bigLabel = "<html>" + bigLabel + bigLabel + bigLabel;
        messageLabel = new JLabel(bigLabel);
        listener = null;
        clearAction = null;
        errorShowing = false;
        warningShowing = false;
        changeNotifier = new ChangeNotifier();
        helpId = null;
        add(Box.createHorizontalStrut(10));
        add(iconLabel);
        add(messageLabel);
        helpAction = new HelpAction(this, "Error Help", helpHandler);
        helpAction.putValue(Action.SHORT_DESCRIPTION,
                "Get help on this error message");
        InputMap inputMap;
        inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "error_help");
        getActionMap().put("error_help", helpAction);
        // Set preferred size based on the icon height and the message
        Dimension minSize;
        minSize = messageLabel.getMinimumSize();
        int height;
        height = (errorIcon == null) ? 0 : errorIcon.getIconHeight();
        if (minSize.height > height)
            height = minSize.height;
        int width;
        width = (errorIcon == null) ? 0 : errorIcon.getIconWidth();
        width += minSize.width;
        Dimension prefSize;
        prefSize = new Dimension(width + 2, height + 2);
        setPreferredSize(prefSize);
        flush();
    }

    public MessagePanel(final String id) {
        this(id, null);
    }

    private void reset() {
        removeAll();
        helpId = null;
        InputMap inputMap;
        inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        setBorder(null);
        messageLabel.setText("");
        iconLabel.setIcon(null);
        add(Box.createHorizontalStrut(10));
        add(iconLabel);
        add(messageLabel);
    }

    private void updateState(boolean wasErrorShowing,
            boolean wasWarningShowing) {
        revalidate();
        repaint();
        if (wasErrorShowing != errorShowing) {
            errorShowing = wasErrorShowing;
            changeNotifier.fireStateChanged(this, false);
        }
        if (wasWarningShowing != warningShowing) {
            warningShowing = wasWarningShowing;
            changeNotifier.fireStateChanged(this, false);
        }
    }

    private static void appendEscaped(final StringBuilder text,
            final String newChars) {
        for (int i = 0; i < newChars.length(); ++i) {
            char c;
            c = newChars.charAt(i);
            switch (c) {
            case '<':
                text.append("&lt;");
                break;
            case '>':
                text.append("&gt;");
                break;
            case '&':
                text.append("&amp;");
                break;
            case '"':
                text.append("&quot;");
                break;
            default:
                text.append(c);
            }
        }
    }

    private void setMessage(final String newMessage) {
        String[] lines = newMessage.split("\n");
        StringBuilder text;
        text = new StringBuilder();
        text.append("<html>");
        boolean started;
        started = true;
        for (int i = 0; i < lines.length; ++i) {
            if (lines[i].length() == 0)
                continue;
            if (!started)
                text.append("<br>");
            appendEscaped(text, lines[i]);
            started = false;
        }
        messageLabel.setText(text.toString());
    }

    private void addActionButton(final Action a) {
        if (a == null)
            return;
        JButton b;
        b = new JButton(a);
        // Don't take the focus when the button is clicked.
        b.setRequestFocusEnabled(false);
        add(b);
    }

    private void addActions(final Action[] actions) {
        for (Action a: actions)
            addActionButton(a);
        if ((helpHandler == null) || (helpId == null))
            return;
        addActionButton(helpAction);
        InputMap inputMap;
        inputMap = getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "error_help");
    }

    /** Flush any current status bar message. */
    @Override
    public final void flush() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new DeferredClearTask(this));
            return;
        }
        reset();
        updateState(false, false);
    }

    /** Clear any current status bar message.
     *
     *  @param msg Not used.
     */
    public final void clear(final String msg) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new DeferredClearMessageTask(this, msg));
            return;
        }
        reset();
        updateState(false, false);
    }

    /** Display a plain message followed by any buttons specified.
     *
     *  @param msg The message to place.
     *  @param actions The buttons to follow the message.
     */
    public final void showPlain(final String msg,
            final Action... actions) {
        showPlain(null, msg, actions);
    }

    /** Display a plain message followed by any buttons specified,
     *  unless an error or warning is showing.
     *
     *  @param id Help identifier for the message, or null if none.
     *  @param msg The message to place.
     *  @param actions The buttons to follow the message.
     */
    public final void showPlain(String id, final String msg,
            final Action... actions) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                    new DeferredPlainMessageTask(this, id, msg, actions));
            return;
        }
        if (warningShowing || errorShowing)
            return;
        reset();
        helpId = id;
        setBorder(border);
        setMessage(msg);
        addActions(actions);
        updateState(false, false);
    }

    /** Display an error message.
     *
     *  @param msg The message to display.
     *  @param actions The buttons to follow the error.
     */
    public final void showError(final String msg,
            final Action... actions) {
        showError(null, msg, actions);
    }

    /** Display an error message.
     *
     *  @param id Help identifier for the message, or null if none.
     *  @param msg The message to display.
     *  @param actions The buttons to follow the error.
     */
    public final void showError(String id,
            final String msg,
            final Action... actions) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                    new DeferredErrorTask(this, id, msg, actions));
            return;
        }
        reset();
        helpId = id;
        setBorder(border);
        setMessage(msg);
        iconLabel.setIcon(errorIcon);
        addActions(actions);
        updateState(true, false);
    }

    /** Display a warning message.
     *
     *  @param msg The message to display.
     *  @param actions The buttons to follow the warning.
     */
    public final void showWarning(final String msg,
            final Action... actions) {
        showWarning(null, msg, actions);
    }

    /** Display a warning message, unless an error is showing.
     *
     *  @param id Help identifier for the message, or null if none.
     *  @param msg The message to display.
     *  @param actions The buttons to follow the warning.
     */
    public final void showWarning(String id,
            final String msg,
            final Action... actions) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(
                    new DeferredWarningTask(this, id, msg, actions));
            return;
        }
        if (errorShowing)
            return;
        reset();
        helpId = id;
        setBorder(border);
        setMessage(msg);
        iconLabel.setIcon(warningIcon);
        addActions(actions);
        updateState(false, true);
    }

    /** Get an action to clear the status bar when invoked.
     *
     *  @return Reference to the constructed action.
     */
    public final Action getClearAction() {
        if (clearAction == null) {
            clearAction = new ClearAction(this, "Clear");
            clearAction.putValue(Action.MNEMONIC_KEY, KeyEvent.VK_C);
            clearAction.putValue(Action.SHORT_DESCRIPTION,
                    "Clear status bar message");
        }
        return clearAction;
    }

    /** Display an informative message, unless an error or warning
     *  is showing.
     *
     *  @param id Help identifier for the message, or null if none.
     *  @param msg The message to display.
     *  @param actions The buttons to follow the message.
     */
    public final void showInfo(String id, final String msg,
            final Action... actions) {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new DeferredInfoTask(this, id, msg, actions));
            return;
        }
        if (warningShowing || errorShowing)
            return;
        reset();
        helpId = id;
        setBorder(border);
        setMessage(msg);
        iconLabel.setIcon(infoIcon);
        addActions(actions);
        updateState(false, false);
    }

    /** Display a throwable's description as an error message.
     *
     *  @param throwable Reference to the throwable to display.
     *  @param actions The buttons to follow the error.
     */
    public final void showThrowable(final Throwable throwable,
            final Action... actions) {
        String message;
        message = ThrowableUtil.getDescription(throwable);
        if (throwable instanceof HelpIdentified) {
            HelpIdentified cause;
            cause = (HelpIdentified) throwable;
            showError(cause.getHelpId(), message, actions);
            return;
        }
        showError(null, message, actions);
    }

    /** Return true if the status row is currently showing an error. */
    public final boolean isErrorShowing() {
        return errorShowing;
    }

    /** Show a warning message based on a format string.
     *
     *  @param helpId Key to use for help lookup or null.
     *  @param message The Java format string for the message.
     *  @param args The arguments to substitute in the message.
     */
    @Override
    public final void warn(String helpId,
            final String message,
            final Object... args) {
        String formatted;
        formatted = String.format(message, args);
        Action[] actions = {getClearAction()};
        showWarning(helpId, formatted, actions);
    }

    /** Show an error message based on a format string.
     *
     *  @param cause Not used.
     *  @param fmt The Java format string for the message.
     *  @param args The arguments to substitute in the message.
     *
     *  @return False, so that errors may be reported and returned in
     *  the same statement.
     */
    @Override
    public final boolean reportFatal(
            final Throwable cause,
            final String fmt,
            final Object... args) {
        String formatted;
        formatted = String.format(fmt, args);
        Action[] actions = {getClearAction()};
        showError(null, formatted, actions);
        return false;
    }

    /** Show an error message based on a format string.
     *
     *  @param helpId Key to use for help lookup or null.
     *  @param message The Java format string for the message.
     *  @param args The arguments to substitute in the message.
     */
    @Override
    public final void error(final String helpId,
            final String message,
            final Object... args) {
        String formatted;
        formatted = String.format(message, args);
        Action[] actions = {getClearAction()};
        showError(helpId, formatted, actions);
    }

    /** Show an information message based on a format string.
     *
     *  @param helpId Key to use for help lookup or null.
     *  @param message The Java format string for the message.
     *  @param args The arguments to substitute in the message.
     */
    @Override
    public final void info(final String helpId,
            final String message,
            final Object... args) {
        String formatted;
        formatted = String.format(message, args);
        Action[] actions = {getClearAction()};
        showInfo(helpId, formatted, actions);
    }

    /** Trace messages are not shown. */
    @Override
    public final void trace(final String helpId,
            final String fmt,
            final Object... args) {
    }

    /** Debug messages are not shown.
     *
     *  @return Always true.
     */
    @Override
    public final boolean debug(final String message, final Object... args) {
        return true;
    }

    /** Add a listener to receive error state change notifications.
     *
     *  @param l Reference to the client's listener object.
     */
    public final void addStateListener(ChangeEventListener l) {
        changeNotifier.addListener(l);
    }
}
