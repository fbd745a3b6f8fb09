package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Inline editor component
 */
public class InlineEditor {
    private final JPanel panel;
    final JTextField textField;
    private final JLabel prompt;

    /**
     * The input target which currently owns the value in the text field - or
     * null
     */
    InputCallback target = null;

    /** Whether the text field has the focus */
    boolean focused = false;

    public InlineEditor() {
        // Set up the panel
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        // Set up the label object
        prompt = new JLabel("");
        prompt.setForeground(Color.BLUE);
        panel.add(prompt);

        // Set up the text field
        textField = new JTextField(40);
        panel.add(textField);
        textField.setEnabled(false);

        // We use a specific action for tab input
        textField.setFocusTraversalKeysEnabled(false);
        InputMap map = textField.getInputMap(JComponent.WHEN_FOCUSED);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "ok");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "ok");

        // Limit the panel's maximum height to the text field's minimum height
        Dimension size = panel.getMaximumSize();
        int w = size.width;
        int h = textField.getMinimumSize().height;
        panel.setMaximumSize(new Dimension(w, h));

        // Add the verifier, listeners and actions for the text field
        textField.setInputVerifier(new EditorInputVerifier(this));
        textField.getDocument().addDocumentListener(new EditorDocumentListener(this));
        textField.addFocusListener(new FocusCommitListener(this));
        ActionMap actions = textField.getActionMap();
        actions.put("ok", new CommitAction(this));
        actions.put("cancel", new ResetAction(this));
    }

    /**
     * This is the panel holding the prompt and the text field
     */
    public final JComponent getComponent() {
        return panel;
    }

    /**
     * Set the target to view, or null if none
     *
     * @param newTarget
     *            The new target to be associated with this view
     */
    public final void setTarget(InputCallback newTarget) {
        target = newTarget;
        if (target == null) {
            textField.setEnabled(false);
            textField.setText("");
            prompt.setText("");
        } else {
            textField.setEnabled(true);
            String title = newTarget.getTitle();
            if (title == null || title.equals("")) {
                prompt.setText("");
            } else {
                prompt.setText(title + ": ");
            }
        }
    }

    /** Whether this editor targets the specified input */
    public final boolean isTarget(InputCallback callback) {
        if (target == callback) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Display the value of the target
     *
     * @param value
     *            The value that is to be displayed and possibly changed
     */
    public final void displayValue(String value) {
        if (focused) {
            throw new IllegalStateException(
                    "displayValue called when hasFocus");
        }
        if (!value.equals(textField.getText())) {
            textField.setText(value);
        }
    }

    /** Whether the parameter is our text-field */
    public final boolean isTextField(Component component) {
        if (component == textField) {
            return true;
        } else {
            return false;
        }
    }

    public final void requestFocus() {
        textField.requestFocusInWindow();
    }

    /**
     * Filter the text through the target's validator
     *
     * @return the accepted text, or null if it is rejected
     */
    static String readValue(InlineEditor editor, String text) {
        TextFilter filter = editor.target.getValidator();
        return filter == null ? text : filter.filter(text, false);
    }
}
