package app.ui;

/** Delay clearing the status bar until we have the Swing thread. */
final class DeferredClearMessageTask implements Runnable {
    private String message;
    private MessagePanel panel;

    DeferredClearMessageTask(MessagePanel panel, final String message) {
        this.panel = panel;
        this.message = message;
    }

    @Override
    public final void run() {
        panel.clear(message);
    }
}
