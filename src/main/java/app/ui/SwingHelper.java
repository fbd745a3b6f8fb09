package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import uk.co.norrotec.util.JavaVersion;

/**
 * Collection of support methods for more convenient use of Swing.
 */
public final class SwingHelper {
    // Various background colours
    public static final Color errorBackground;
    public static final Color highlightBackground;
    public static final Color textBackground;
    public static final Color inactiveBackground;
    public static final Color selectionBackground;
    public static final Color panelBackground;

    /** Show or hide tooltips */
    public static Action toggleTooltipsAction;

    static {
        // Make sure that an X server is available
        try {
            UIManager.getColor("TextField.background");
        } catch (Throwable error) {
            System.err.println(error.getMessage());
            System.err.println("You need to have an X-server running.");
            System.exit(23);
        }
        // Set up background colours
        errorBackground = new Color(0xff, 0xc8, 0xc8);
        highlightBackground = new Color(0xff, 0xff, 0x64);
        textBackground = UIManager.getColor("TextField.background");
        inactiveBackground = UIManager.getColor("TextField.inactiveBackground");
        selectionBackground = UIManager.getColor("TextField.selectionBackground");
        panelBackground = UIManager.getColor("Panel.background");
        // Set up the toggle tooltips action
        toggleTooltipsAction = new ToolTipToggleAction("Tool tips");
        toggleTooltipsAction.putValue(Action.SHORT_DESCRIPTION,
                "Enable display of tooltips");
    }

    public static void bindKey(JComponent component, final String id,
            int keyCode, int modifiers, final Action action) {
        InputMap inputMap = component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        inputMap.put(KeyStroke.getKeyStroke(keyCode, modifiers), id);
        component.getActionMap().put(id, action);
    }

    public static void bindHelpKey(JComponent component, final Action action) {
        bindKey(component, "help", KeyEvent.VK_F1, 0, action);
    }

    public static void bindTooltipKey(JComponent component) {
        bindKey(component, "tooltip", KeyEvent.VK_F1, ActionEvent.SHIFT_MASK,
                toggleTooltipsAction);
    }

    /**
     * Method for disabling or enabling components
     *
     * The component's focusability is changed along with its enabled state.
     *
     * @param component the component to be modified
     * @param active whether the component is active
     */
    public static void setActive(JComponent component, boolean active) {
        component.setEnabled(active);
        component.setFocusable(active);
    }

    /**
     * Set tool tips on combo-box items
     *
     * @param box
     *            The combo-box to be modified
     * @param tips
     *            The tip for each item
     */
    public static void setCellTooltips(JComboBox box, String[] tips) {
        final ListCellRenderer orig = box.getRenderer();
        box.setRenderer(new TooltipCellRenderer(orig, tips));
    }

    /**
     * Create a centred, bold, 16-point sans-serif label with a small margin
     * above and below
     *
     * @param text
     *            The label text
     * @param points
     *            Not used; the font size is always 16
     * @return the newly created label
     */
    public static JLabel createLabel(String text, int points) {
        final JLabel label = new JLabel(text);
        label.setFont(new Font("SansSerif", Font.BOLD, 16));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setAlignmentX(0.5f);
        label.setBorder(BorderFactory.createEmptyBorder(3, 0, 5, 0));
        return label;
    }

    public static JLabel createLabel(String text) {
        return createLabel(text, 16);
    }

    /** Try to set the AWTAppClassName property */
    public static void setAwtAppClassName(String name) {
        // The reflective access is only attempted before Java 9
        if (JavaVersion.getJavaVersion() >= 9) {
            return;
        }
        Class<?> toolkitClass;
        Field awtAppClassNameField;
        try {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            toolkitClass = toolkit.getClass();
            awtAppClassNameField = toolkitClass.getDeclaredField("awtAppClassName");
            awtAppClassNameField.setAccessible(true);
            awtAppClassNameField.set(toolkit, name);
        } catch (Exception e) {
            // Failures are ignored
            return;
        }
    }

    /**
     * Work out how wide a string is, given the component it is in
     *
     * @param text The string we want the width of
     * @param component The component in which the string is to be placed
     * @return the width of the string in pixels, adjusted for the component
     */
    private static int textWidth(String text, final JComponent component) {
        final Insets insets = component.getInsets();
        final FontMetrics metrics = component.getFontMetrics(component.getFont());
        final int strWidth = metrics.stringWidth(text);
        return strWidth + insets.left + insets.right;
    }

    /**
     * Work out how wide a string is in a default text field
     */
    public static int measureText(String text) {
        return textWidth(text, new JTextField());
    }

    /**
     * Work out how wide a string of digits is, given a component
     *
     * @param columns The number of character columns to allocate
     * @param component The component in which the columns are to be placed
     * @return the width of the columns in pixels, adjusted for the component
     */
    private static int charsWidth(int columns, final JComponent component) {
        final Insets insets = component.getInsets();
        final FontMetrics metrics = component.getFontMetrics(component.getFont());
        final int maxDigitWidth = metrics.charWidth('0');
        return maxDigitWidth * columns + insets.left + insets.right;
    }

    /**
     * Work out how wide columns of digits (0-9) are in a default text field
     */
    public static int columnsWidth(int columns) {
        return charsWidth(columns, new JTextField());
    }

    /**
     * Wrap a string of text in html, breaking lines between words
     *
     * @param limit
     *            The maximum number of pixels for a line
     * @param fullText
     *            The text to be wrapped
     * @param component
     *            A sample component to be used for size settings
     *
     * @return the wrapped text
     */
    private static String wrapText(String fullText, int limit,
            final JComponent component) {
        // Split the text into words
        String[] words = fullText.split(" ");
        // If any individual word is longer than the requested limit, raise the
        // limit so that at least that word fits
        for (int i = 0; i < words.length; i++) {
            int w = textWidth(words[i], component);
            if (w > limit) {
                limit = w;
            }
        }
        String html = "<html>";
        // The current line of text, devoid of html tags
        String line = "";
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            // If this isn't the first word ...
            if (i != 0) {
                // Try: current line + space + our word
                String s = line + " " + word;
                int w = textWidth(s, component);
                if (w > limit) {
                    html = html + "<br>";
                    line = "";
                } else {
                    html = html + " ";
                    line = line + " ";
                }
            }
            html = html + word;
            line = line + word;
        }
        return html;
    }

    /**
     * Wrap a text so as to limit the maximum width of its lines on the screen
     *
     * @param old
     *            The value returned when no wrapping is needed
     * @param text
     *            The text to be wrapped
     * @param limit
     *            The maximum width of a line - or zero to return old
     *            unchanged
     */
    public static String wrapTooltip(String old, String text, int limit) {
        // A sample component for measurements
        final JToolTip sample = new JToolTip();
        // If the text doesn't exceed our limit, just pass the old value through
        if (limit == 0 || textWidth(text, sample) <= limit) {
            return old;
        }
        // If we get here, the text is too long, so we need to wrap the
        // text and to use HTML in the tooltip
        limit = charsWidth(40, sample);
        text = wrapText(text, limit, sample);
        return text;
    }
}
