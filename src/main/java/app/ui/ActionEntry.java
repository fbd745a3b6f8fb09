package app.ui;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import app.events.ChangeEventListener;

/**
 * A non-editable panel, to be added as a node to the TreeNavigator
 */
public final class ActionEntry implements ControlElement {
    private String name;

    private String title;

    private String tooltip;

    private Action action;

    private FormPanel panel;

    /**
     * Constructor for an entry.
     * @param title key of the entry
     * @param tooltip text shown in the tree and as the panel heading
     * @param action action of the entry, may be null
     * @param text text shown in the panel
     */
    public ActionEntry(String title, String tooltip,
            Action action, String text) {
        this.name = title;
        this.title = tooltip;
        this.action = action;
        this.tooltip = null;
        panel = new FormPanel();
        panel.addHeading(tooltip);
        JLabel static_ = new JLabel(text);
        static_.setHorizontalAlignment(SwingConstants.CENTER);
        panel.addFullRow(static_);
    }

    /**
     * @see app.ui.ControlElement#getComponent()
     */
    @Override
    public final JComponent getComponent() {
        return panel;
    }

    /**
     * @see app.ui.ControlElement#getText()
     */
    @Override
    public final String getText() {
        return name;
    }

    /**
     * @see app.ui.ControlElement#getTooltip()
     */
    @Override
    public final String getTooltip() {
        return title;
    }

    /**
     * @see app.ui.ControlElement#getButton()
     */
    @Override
    public final JButton getButton() {
        return null;
    }

    /**
     * @see app.ui.ControlElement#getLabelText()
     */
    @Override
    public final String getLabelText() {
        return null;
    }

    /**
     * @see app.ui.ControlElement#getAction()
     */
    @Override
    public final Action getAction() {
        return action;
    }

    /**
     * @see app.ui.ControlElement#clear()
     */
    @Override
    public final void clear() {
    }

    /**
     * @see app.ui.ControlElement#isRequired()
     */
    @Override
    public final boolean isRequired() {
        return false;
    }

    /**
     * @see app.ui.ControlElement#isReadOnly()
     */
    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /**
     * @see app.ui.ControlElement#addListener(ChangeEventListener)
     */
    @Override
    public final void addListener(ChangeEventListener l) {
    }
}
