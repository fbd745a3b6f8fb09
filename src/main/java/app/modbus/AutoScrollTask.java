/*
 * Timer callback that scrolls the log to the bottom while output is still arriving, but not while
 * the user is dragging the scrollbar.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JScrollBar;

import app.events.EdtGuard;

final class AutoScrollTask implements ActionListener {
    private ConnectionPanel panel;

    AutoScrollTask(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        EdtGuard.checkEventDispatchThread();
        // Scrolls only within 500 ms of the last append, so with the 100 ms timer a few ticks
        // follow each append.
        if (System.currentTimeMillis() < panel.lastAppendTime + 500) {
            JScrollBar scrollBar = panel.scrollPane.getVerticalScrollBar();
            if (!scrollBar.getValueIsAdjusting()) {
                int newPos = scrollBar.getMaximum();
                scrollBar.setValue(newPos);
            }
        }
    }
}
