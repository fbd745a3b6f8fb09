/*
 * Keeps a single highlight on the caret's line, painted with the panel's error background, and
 * only for lines that have a source.
 */
package app.modbus;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

final class LineHighlighter implements CaretListener {
    private ConnectionPanel panel;

    LineHighlighter(ConnectionPanel panel) {
    	this.panel = panel;
    }

    @Override
    public final void caretUpdate(CaretEvent event) {
        try {
            int dot = event.getDot();
            String line = panel.lineAt(dot);
            Highlighter highlighter = panel.textArea.getHighlighter();
            // The old highlight is dropped first, so moving to a line without a source leaves
            // none.
            if (panel.lineHighlight != null) {
                highlighter.removeHighlight(panel.lineHighlight);
                panel.lineHighlight = null;
            }
            if (line != null) {
                int lineNumber = panel.textArea.getLineOfOffset(dot);
                int start = panel.textArea.getLineStartOffset(lineNumber);
                // lineAt accepts only line < lines.size() and the text has one more line than the
                // list, so lineNumber + 1 exists; the span includes the separator.
                int end = panel.textArea.getLineStartOffset(lineNumber + 1);
                panel.lineHighlight =
                    highlighter.addHighlight(start, end, panel.highlightPainter);
            }
        } catch (BadLocationException ex) {
        }
    }
}
