package app.ui;

/**
 * Keeps a packed application frame at least at its packed size.
 */
public final class FrameMonitor {
    /**
     * Attaches to a frame which has been packed: its current size becomes
     * its minimum size.
     */
    public FrameMonitor(BaseFrame frame) {
        frame.setMinimumSize(frame.getSize());
    }
}
