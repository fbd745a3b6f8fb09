package app.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;

import app.events.ChangeEventListener;

/**
 * An element presenting a control, such as a button with an associated action.
 */
public interface ControlElement {
    /** Obtains the visual component */
    public JComponent getComponent();

    /** Obtains the button text, or null */
    String getText();

    /** Obtains the button tooltip text */
    public String getTooltip();

    /** Obtains the button component, if there is one */
    public JButton getButton();

    /** Obtains the Swing action for this operation */
    public Action getAction();

    /** Obtains the label text */
    String getLabelText();

    /** Resets this element */
    public void clear();

    /**
     * Indicates this element is required.
     * 
     * @return true if the element is required
     */
    boolean isRequired();

    /**
     * Indicates this element is read-only.
     * 
     * @return true if the element is read-only
     */
    boolean isReadOnly();

    /** Registers a listener for GUI update */
    void addListener(ChangeEventListener listener);
}
