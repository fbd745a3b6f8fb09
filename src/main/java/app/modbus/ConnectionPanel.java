/*
 * Log window that implements Reporter: each log call is filtered by level, split into lines,
 * stamped with the time and queued as AppendLineTasks on the event thread. Alongside the text, the
 * list lines holds one source string per text line, in the same order, which lineAt uses to map a
 * text offset back to its source. Helper listeners share the panel's package fields: a click or
 * the space key opens a help page for the caret line's source, hovering shows a hand cursor, the
 * caret line is highlighted, and a timer keeps the view scrolled to new output. Nothing is logged
 * until setActive(true).
 */
package app.modbus;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import app.events.EdtGuard;
import app.ui.DialogFrame;
import app.ui.SwingHelper;
import uk.co.norrotec.util.LogLevel;
import uk.co.norrotec.util.Reporter;
import uk.co.norrotec.util.ValueModel;

/** A log window used to display status and progress information for the
    end-user. */
public final class ConnectionPanel implements Reporter {
    // Maximum number of lines kept in the log.
    static final int LOG_LINES = 1000;

    final MainController resources;
    private final ValueModel levelSource;
    private boolean ready;
    private boolean showMillis;
    final String lineSeparator;
    long lastAppendTime;

    DialogFrame window;
    JTextArea textArea;
    JScrollPane scrollPane;
    private JButton clearButton;
    /**
     * Counts lines appended since the last clear; trimming the oldest line does not lower it.
     */
    int lineCount;
    /**
     * One source per text line; null for FATAL and DEBUG output, which pass no source, so such
     * lines get no hand cursor, highlight or help page.
     */
    LinkedList lines;
    Highlighter.HighlightPainter highlightPainter;
    /**
     * Tag of the current caret-line highlight, or null; LineHighlighter swaps it.
     */
    Object lineHighlight;

    String lineAt(int offset) {
        try {
            int line = textArea.getLineOfOffset(offset);
            if (line < 0 || line >= lines.size())
                return null;
            return (String) lines.get(line);
        } catch (BadLocationException ex) {
            return null;
        }
    }

    public ConnectionPanel(MainController resources, ValueModel levelSource) {
        // Must be built on the event thread, since it creates and wires Swing components.
        EdtGuard.checkEventDispatchThread();
        
        this.resources = resources;
        this.levelSource = levelSource;
        // Starts inactive, so reports are dropped until setActive(true).
        ready = false;
        showMillis = false;
        lineSeparator = System.getProperty("line.separator");
        lastAppendTime = 0;

        lineCount = 0;
        lines = new LinkedList();

        window = DialogFrame.createDialog(resources.getFrame());
        window.setTitle(resources.getProduct().getName() + " - Log Output");

        clearButton =
            window.addButton("Clear", "Clear log output",
                new ClearAction3(this));
        clearButton.setMnemonic(KeyEvent.VK_C);
        window.createCloseButton();
        
        window.addActionButton(resources.getAction("logging"));

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setDragEnabled(true);

        scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(580, 480));
        window.addContent(scrollPane);

        highlightPainter =
            new DefaultHighlighter.DefaultHighlightPainter(SwingHelper.errorBackground);
        lineHighlight = null;
        textArea.addMouseListener(new LineCopyListener(this));
        textArea.addMouseMotionListener(new HoverCursorListener(this));
        textArea.addCaretListener(new LineHighlighter(this));
        SwingHelper.bindKey(textArea, "ERROR_HELP", KeyEvent.VK_SPACE, 0,
            new CopyLineAction(this));

        textArea.addFocusListener(new CaretFocusListener(this));
        // Periodically scroll to the end while new output is arriving.
        Timer uiTimer = new Timer(100, new AutoScrollTask(this));
        uiTimer.start();
    }

    public final void enableMillis(boolean enable) {
        showMillis = enable;
    }

    /** Output reported while the log window is not active is dropped. */
    public final void setActive(boolean active) {
        ready = active;
    }

    private void log(LogLevel level, String source, String format,
            Object... args) {
        if (!ready)
            return;
        // Messages whose level orders after the currently selected level are dropped.
        if (level.compareTo((LogLevel)levelSource.getValue()) > 0)
            return;
        String text = String.format(format, args);
        long timestamp = System.currentTimeMillis();
        // Example prefix: "09:05:03: ", or "09:05:03.007: " once millis are enabled.
        String timestring =
            String.format("%1$tH:%1$tM:%1$tS", timestamp);
        if (showMillis)
            timestring += String.format(".%1$tL", timestamp);
        String prefix = timestring + ":";
        prefix += " ";
        // "a\nb" gives two lines with the same prefix and source; each is queued separately, in
        // order, so this method itself never touches the text area.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; ++i) {
            final String line = prefix + lines[i];
            Runnable task = new AppendLineTask(this, line, source);
            EventQueue.invokeLater(task);
        }
    }

    @Override
    public final boolean reportFatal(Throwable exception, String format,
            Object... args) {
        log(LogLevel.FATAL, null, format, args);
        // The throwable is not written; only the formatted message is logged.
        return false;
    }

    @Override
    public final void error(String source, String format, Object... args) {
        log(LogLevel.ERROR, source, format, args);
    }

    @Override
    public final void warn(String source, String format, Object... args) {
        log(LogLevel.WARN, source, format, args);
    }

    @Override
    public final void info(String source, String format, Object... args) {
        log(LogLevel.INFO, source, format, args);
    }

    @Override
    public final void trace(String source, String format, Object... args) {
        log(LogLevel.TRACE, source, format, args);
    }

    @Override
    public final boolean debug(String format, Object... args) {
        log(LogLevel.DEBUG, null, format, args);
        return true;
    }

    /**
     * Nothing is buffered here; lines are queued as soon as they are logged.
     */
    @Override
    public final void flush() {
    }

    /** Empties the log, as the Clear button does. */
    public final void reset() {
        textArea.setText("");
        lineCount = 0;
        lines.clear();
    }

    public final void focusLog() {
        EdtGuard.checkEventDispatchThread();
        window.showWindow();
        clearButton.requestFocusInWindow();
    }
}
