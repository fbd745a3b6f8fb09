/*
 * Shows a hand cursor on the log window while the mouse is over a line that has a source, the same
 * lines a click or the space key would open help for.
 */
package app.modbus;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

final class HoverCursorListener extends MouseMotionAdapter {
    private ConnectionPanel panel;

    HoverCursorListener(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void mouseMoved(MouseEvent event) {
        int offset = panel.textArea.viewToModel(event.getPoint());
        Cursor cursor;
        String line = panel.lineAt(offset);
        if (line == null)
            cursor = Cursor.getDefaultCursor();
        else
            cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        panel.window.setCursor(cursor);
    }
}
