/*
 * Runnable that captures a panel, title, message and actions at construction and later hands them
 * to MessagePanel.showError, so it can be queued for the event thread.
 */
package app.ui;

import javax.swing.Action;

/** Delay reporting an error message until we have the Swing thread. */
final class DeferredErrorTask implements Runnable {
    private String title;
    private String message;
    private Action[] actions;
    private MessagePanel panel;

    DeferredErrorTask(MessagePanel panel, final String title,
            final String message, final Action[] actions) {
        this.panel = panel;
        this.title = title;
        this.message = message;
        this.actions = actions;
    }

    @Override
    public final void run() {
        // The actions array is the constructor's own reference, so changes to it before run are
        // seen here.
        panel.showError(title, message, actions);
    }
}
