package app.events;

import java.awt.EventQueue;

/** Runtime check for Swing thread discipline. */
public final class EdtGuard {
    public static void checkEventDispatchThread() {
        if (!EventQueue.isDispatchThread())
            throw new IllegalStateException("Not event dispatch thread");
    }
}
