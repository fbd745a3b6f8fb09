/*
 * Appends one log line to the panel's text area, trimming the oldest line and keeping the panel's
 * source list aligned with the text lines.
 */
package app.modbus;

import javax.swing.text.BadLocationException;

final class AppendLineTask implements Runnable {
	private ConnectionPanel panel;

    private String text;
    private String source;

    AppendLineTask(ConnectionPanel panel, String text, String source) {
    	this.panel = panel;
    	this.text = text;
    	this.source = source;
    }

    @Override
    public final void run() {
        // lineCount is never lowered here, so once it reaches LOG_LINES each later append drops
        // one line first.
        if (panel.lineCount >= ConnectionPanel.LOG_LINES) {
            try {
                panel.textArea.replaceRange("", 0, panel.textArea.getLineStartOffset(1));
            } catch (BadLocationException e) {
            }
            panel.lines.removeFirst();
        }
        panel.textArea.append(text + panel.lineSeparator);
        panel.lines.add(source);
        panel.lineCount++;
        panel.lastAppendTime = System.currentTimeMillis();
    }
}
