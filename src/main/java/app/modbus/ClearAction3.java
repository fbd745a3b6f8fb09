/*
 * Clear-button handler: empties the text, the count and the source list together, so lineAt cannot
 * map new lines to old sources; reset does the same.
 */
package app.modbus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAction3 implements ActionListener {
    private ConnectionPanel logPanel;
    
	ClearAction3(ConnectionPanel logPanel) {
		this.logPanel = logPanel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        logPanel.textArea.setText("");
        logPanel.lineCount = 0;
        logPanel.lines.clear();
    }
}
