package app.ui;

/** Delay clearing the status bar until we have the Swing thread. */
final class DeferredClearTask implements Runnable {
    private MessagePanel panel;

    DeferredClearTask(MessagePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        panel.flush();
    }
}
