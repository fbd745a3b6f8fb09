/*
 * Builds a two-column form on a GridBagLayout. Each add method takes the next row from
 * nextConstraints, so rows appear in call order. It then places either a label in column 0 with
 * its component in column 1, or one component spanning both columns. Constraints come from
 * gridConstraints, which anchors cells top-left with small insets and no stretching; callers
 * change the span, fill or weight before adding.
 */
package app.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel which is laid out for display of forms.
 */
public class FormPanel extends JPanel {
    /** Row used by the next call of nextConstraints */
    private int rowIndex;

    private final GridBagLayout layout = new GridBagLayout();

    public FormPanel() {
        super.setLayout(layout);
        rowIndex = 0;
    }

    /**
     * Get a GridBagLayout constraints with all but position defaulted.
     *
     * @param gridx
     *            The column number of the left-most component
     * @param gridy
     *            The row number of the top-most component
     */
    public static GridBagConstraints gridConstraints(int gridx, int gridy) {
        // Insets are 2 pixels above and below and 5 left and right. Zero weights keep cells at
        // their preferred size, leaving spare room to any glue row.
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.insets = new Insets(2, 5, 2, 5);
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        return constraints;
    }

    public final GridBagConstraints nextConstraints() {
        // Post-increment hands out the current row and then advances the counter, so a new panel's
        // first two calls return rows 0 and 1.
        return FormPanel.gridConstraints(0, rowIndex++);
    }

    public final void addHeadingSpanning(String headingText, int width) {
        final JLabel headingLabel = SwingHelper.createLabel(headingText, 16);
        GridBagConstraints constraints = nextConstraints();
        constraints.gridwidth = width;
        constraints.anchor = GridBagConstraints.CENTER;
        add(headingLabel, constraints);
    }

    public final void addHeading(String headingText) {
        addHeadingSpanning(headingText, 2);
    }

    private void addPair(JLabel label, JComponent component,
            GridBagConstraints constraints) {
        // Add the label and field
        add(label, constraints);
        // The same constraints object can be reused for the second component because GridBagLayout
        // copies constraints when a component is added. For example, a row at index 3 puts the
        // label at (0,3) and the component at (1,3).
        constraints.gridx++;
        add(component, constraints);
    }

    public final void addRow(JLabel label, JComponent component) {
        addPair(label, component, nextConstraints());
    }

    private void addFullWidth(JComponent component,
            GridBagConstraints constraints) {
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(component, constraints);
    }

    public final void addFullRow(JComponent component) {
        addFullWidth(component, nextConstraints());
    }

    public final void addGlue() {
        GridBagConstraints constraints = nextConstraints();
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // This is the only nonzero weighty set in this class, so the glue row takes all extra
        // vertical height and keeps the earlier rows packed at the top.
        constraints.weighty = 1.0;
        add(Box.createGlue(), constraints);
    }

    /** Add a vertical strut; its height is always 25 pixels */
    public final void addSpacer(int length) {
        GridBagConstraints constraints = nextConstraints();
        constraints.gridwidth = 2;
        constraints.insets = new Insets(0, 0, 0, 0);
        add(Box.createVerticalStrut(25), constraints);
    }

    public final void addField(FormElement element) {
        final GridBagConstraints constraints = nextConstraints();
        final JLabel label = element.getLabel();
        final JComponent component = element.getComponent();
        if (label != null) {
            // A null label makes the element's component span both columns and stretch
            // horizontally.
            addPair(label, component, constraints);
        } else {
            addFullWidth(component, constraints);
        }
    }

    @Override
    public LayoutManager getLayout() {
        return layout;
    }
}
