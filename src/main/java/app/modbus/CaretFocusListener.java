/*
 * Shows the log area's caret only while the area has focus, so the caret position that
 * CopyLineAction and LineCopyListener act on is visible to the user.
 */
package app.modbus;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class CaretFocusListener implements FocusListener {
    private ConnectionPanel panel;

    CaretFocusListener(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void focusGained(FocusEvent event) {
        panel.textArea.getCaret().setVisible(true);
    }

    @Override
    public final void focusLost(FocusEvent event) {
        panel.textArea.getCaret().setVisible(false);
    }
}
