/*
 * Space-key action for the log area: opens the help page relative to the source of the line
 * holding the caret; lines without a source do nothing.
 */
package app.modbus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CopyLineAction extends AbstractAction {
    private ConnectionPanel panel;

    CopyLineAction(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        String line = panel.lineAt(panel.textArea.getCaretPosition());
        if (line != null)
            panel.resources.getHelp().openRelativePage(line);
    }
}
