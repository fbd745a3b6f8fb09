package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import app.events.EdtGuard;

/** Framed content for a frame window or a dialog window. */

public final class DialogFrame {
    protected WindowHost window;
    private ButtonPanel buttonBar;
    private JPanel contentPanel;
    WindowAcceptor closeStrategy;
    private WindowHost owner;
    private boolean sized = false;
    private int minWidth = 100;
    private int minHeight = 50;
    private static WindowAcceptor hideOnClose = new HideOnClose();
    private static WindowAcceptor disposeOnClose;

    static {
        disposeOnClose = new DisposeOnClose();
    }

    /** Factory function creates a frame intended for the desktop.
     *
     *  @param owner The owning window, or null for none.
     *
     *  @return The constructed frame.
     */
    public static DialogFrame createFrame(WindowHost owner) {
        WindowHost frame;
        frame = BaseFrame.create(owner);
        return new DialogFrame(owner, frame);
    }

    /** Factory function creates a dialog.
     *
     *  @param owner The owning window, or null for none.
     *
     *  @return The constructed dialog.
     */
    public static DialogFrame createDialog(WindowHost owner) {
        WindowHost dialog;
        dialog = BaseDialog.create(owner);
        return new DialogFrame(owner, dialog);
    }

    /** Construct a dialog frame with an escape key handler.
     *
     *  @param owner The owning window, or null for none.
     *  @param w The active frame or dialog.
     */
    private DialogFrame(final WindowHost owner, final WindowHost w) {
        super();
        EdtGuard.checkEventDispatchThread();
        this.owner = owner;
        window = w;
        Container pane;
        pane = w.getContentPane();
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        pane.add(contentPanel, BorderLayout.CENTER);
        buttonBar = new ButtonPanel();
        contentPanel.add(buttonBar, BorderLayout.SOUTH);
        closeStrategy = hideOnClose;
        w.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        w.addWindowListener(new WindowCloseListener(this, w));
        EscapeAction escape;
        escape = new EscapeAction(this, window);
        SwingHelper.bindKey(window.getRootPane(), "ESCAPE_KEY",
                KeyEvent.VK_ESCAPE, 0, escape);
        SwingHelper.bindTooltipKey(window.getRootPane());
    }

    /** Add the given content to the center of the dialog.
     *
     *  @param c The content.
     */
    public final void addContent(JComponent c) {
        contentPanel.add(c, BorderLayout.CENTER);
    }

    /** Determine action to take when the frame is closed.
     *
     *  @param acceptor Reference to a function that will perform
     *  the required action of hiding or disposing the window.
     */
    public final void setCloseStrategy(final WindowAcceptor acceptor) {
        closeStrategy = acceptor;
    }

    /** Dispose the window, rather than hide it, when the frame is closed. */
    public final void setDisposeOnClose() {
        closeStrategy = disposeOnClose;
    }

    /** Impose a minimum size on the window. The minimum is fixed at
     *  500 by 400 pixels; the arguments are not used.
     *
     *  @param minX Not used.
     *  @param minY Not used.
     */
    public final void setMinimumSize(final int minX, final int minY) {
        if (sized)
            throw new IllegalStateException("Already sized");
        minWidth = 500;
        minHeight = 400;
    }

    /** Make the window visible, sizing, and locating it on first use. */
    public final void showWindow() {
        EdtGuard.checkEventDispatchThread();
        if (!sized) {
            window.pack();
            int width;
            width = window.getWidth();
            int height;
            height = window.getHeight();
            if (width < minWidth)
                width = minWidth;
            if (height < minHeight)
                height = minHeight;
            width += 2;
            window.setSize(width, height);

            if (!window.isLocationByPlatform()) {
                if (owner == null)
                    window.setLocationRelativeTo(null);
                else {
                    Dimension myDimensions;
                    myDimensions = window.getSize();
                    // Centre on the owner's bottom-right corner, kept
                    // within the screen.
                    Dimension screenDimensions;
                    screenDimensions =
                        Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension ownerDimensions;
                    ownerDimensions = owner.getSize();
                    Point ownerLocation;
                    ownerLocation = owner.getLocationOnScreen();
                    int x;
                    x = ownerLocation.x + ownerDimensions.width
                            - myDimensions.width / 2;
                    int y;
                    y = ownerLocation.y + ownerDimensions.height
                            - myDimensions.height / 2;
                    if (y + myDimensions.height > screenDimensions.height)
                        y = screenDimensions.height - myDimensions.height;
                    if (x + myDimensions.width > screenDimensions.width)
                        x = screenDimensions.width - myDimensions.width;
                    if (x < 0)
                        x = 0;
                    if (y < 0)
                        y = 0;
                    window.setLocation(x, y);
                }
            }
            sized = true;
        }
        window.setExtendedState(Frame.NORMAL);
        window.setVisible(true);
    }

    /** Add a button bound to an action listener to the button panel
     *  on display in the window.
     *
     *  @param text The button text label.
     *  @param mnemonic The mnemonic for the button, or null if none.
     *  @param listener Reference to the action listener.
     *
     *  @return Reference to the button component.
     */
    public final JButton addButton(final String text,
            final String mnemonic,
            final ActionListener listener) {
        return buttonBar.addButton(text, mnemonic, listener);
    }

    /** Add the standard 'Close' button, which applies the close strategy,
     *  at the current position in the button panel. This function
     *  also makes it the default button, so that it is
     *  pressed by a carriage return key-stroke within the dialog.
     *
     *  @return Reference to the button component.
     */
    public final JButton createCloseButton() {
        CloseButtonListener listener = new CloseButtonListener(this);
        JButton button = buttonBar.addButton("Close", null, listener);
        window.getRootPane().setDefaultButton(button);
        return button;
    }

    /** Add a button bound to a given action to the button panel.
     *  Also registers the action with the window's root pane.
     *
     *  @param action A bound action.
     *  @return Reference to the button component.
     */
    public final JButton addActionButton(final Action action) {
        JButton button;
        button = buttonBar.addButton(action);
        SwingHelper.bindHelpKey(window.getRootPane(), action);
        return button;
    }

    /** Set the title of the window.
     *
     *  @param title The text string for the title bar.
     */
    public final void setTitle(String title) {
        window.setTitle(title);
    }

    /** Set the cursor of the window.
     *
     *  @param cursor New cursor.
     */
    public final void setCursor(Cursor cursor) {
        window.setCursor(cursor);
    }
}
