/*
 * On a mouse click, opens the help page for the source of the caret's line; the caret offset is
 * used rather than the click point.
 */
package app.modbus;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class LineCopyListener extends MouseAdapter {
    private ConnectionPanel panel;

    LineCopyListener(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void mouseClicked(MouseEvent event) {
        int dot = panel.textArea.getCaretPosition();
        String line = panel.lineAt(dot);
        if (line != null)
            panel.resources.getHelp().openRelativePage(line);
    }
}
