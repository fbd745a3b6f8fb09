package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Listen for clicks on the close button of the window. */
final class WindowCloseListener extends WindowAdapter {
    private WindowHost window;
    private DialogFrame owner;

    WindowCloseListener(DialogFrame owner, WindowHost w) {
        super();
        this.owner = owner;
        window = w;
    }

    @Override
    public final void windowClosing(WindowEvent e) {
        owner.closeStrategy.accept(window);
    }
}
